/*
 * Holder for response headers, body text and status code; empty body and zero status until filled.
 */
package ideal.foogy.utils;

import org.apache.http.Header;

public class ResponseData
{
  public Header[] headers = null;
  public String body = "";
  public int statusCode = 0;
}
