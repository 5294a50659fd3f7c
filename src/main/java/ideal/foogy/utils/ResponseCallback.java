/*
 * Callback receiving a request code and the ResponseData that request produced.
 */
package ideal.foogy.utils;

public abstract interface ResponseCallback
{
  public abstract void onResponse(int requestCode, ResponseData response);
}
