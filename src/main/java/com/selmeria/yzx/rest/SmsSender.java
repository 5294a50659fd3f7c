/*
 * Sends two signed REST requests through helpers inherited from RestClientBase: one that creates a
 * client under an application, and one that sends a templated SMS. Each call builds its own HTTP
 * client and takes one timestamp. That same timestamp goes to both sign and post, and the
 * signature is appended as a sig query parameter. The call then posts a JSON body and reads the
 * reply as UTF-8 text. Exceptions are printed rather than thrown, and the connection manager is
 * shut down in finally, so callers receive an empty string on failure.
 */
package com.selmeria.yzx.rest;

import android.util.Log;

import com.yzx.tools.CustomLog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class SmsSender extends RestClientBase {

	/**
	 * Formats the current local time as 14 digits: year, month, day, hour, minute and second, with
	 * no separators.
	 */
	private static String currentTimestamp() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

		return dateFormat.format(new Date());
	}

	public String createClient(String accountSid, String accountToken, String appId) {
		DefaultHttpClient httpClient = createHttpClient();
		try {
			RequestSigner requestSigner = new RequestSigner();
			String timestamp = currentTimestamp();

			String signature = sign(accountSid, accountToken, timestamp, requestSigner);

			StringBuilder requestUrl = getClientBaseUrl().append("/")
					.append(apiVersion).append("/Accounts/").append(accountSid)
					.append("/Clients");
			requestUrl.append("?sig=").append(signature);


            // The resulting body is {"client":{"appId":...,"clientType":1,"charge":0}}.
            JSONObject client = new JSONObject();
			client.put("appId", appId);
            client.put("clientType", 1);
			client.put("charge", 0);
            JSONObject request = new JSONObject();
            request.put("client", client);

            String requestBody = request.toString();
			CustomLog.v("TCP", "reqClients LOGIN_URL:" + requestUrl.toString());
			HttpResponse response = post(accountSid, timestamp,
					requestUrl.toString(), httpClient, requestSigner,
					requestBody);
			HttpEntity entity = response.getEntity();
			if (null != entity) {
				return EntityUtils.toString(entity, "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		// Reached when an exception was caught or the response carried no entity.
		return "";
	}

	public String sendTemplateSms(String accountSid, String accountToken, String appId, String templateId, String to, String param) {
		DefaultHttpClient httpClient = createHttpClient();
		String result = "";
		try {

			// This request uses its own fixed API version instead of the inherited apiVersion that
			// createClient uses.
			String softVersion = "2014-06-30";

			RequestSigner requestSigner = new RequestSigner();
			String timestamp = currentTimestamp();

			String signature = sign(accountSid, accountToken, timestamp, requestSigner);

			StringBuilder requestUrl = getSmsBaseUrl().append("/")
					.append(softVersion).append("/Accounts/").append(accountSid)
					.append("/Messages/templateSMS");
			requestUrl.append("?sig=").append(signature);

			TemplateSmsBody smsBody = new TemplateSmsBody();
			smsBody.setAppId(appId);
			smsBody.setTemplateId(templateId);
			smsBody.setTo(to);
			smsBody.setParam(param);
			// Nests the object JSON from TemplateSmsBody under a templateSMS key, giving
			// {"templateSMS":{...}}.
			String requestBody = "{\"templateSMS\":"+smsBody.toString()+'}';
			Log.i("SmsSender", requestBody);
			HttpResponse response = post(accountSid, timestamp,
					requestUrl.toString(), httpClient, requestSigner,
					requestBody);
			HttpEntity entity = response.getEntity();
			if (null != entity) {
				result = EntityUtils.toString(entity, "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		// The result is still empty if the post threw or the response had no entity.
		Log.e("SmsSender","result:"+result);
		return result;
	}
}
