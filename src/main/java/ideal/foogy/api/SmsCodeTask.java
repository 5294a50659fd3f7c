/*
 * Runs on the thread that CountdownManager.requestCode starts. It sends the code through the
 * template SMS call, then posts MSG_SENT with the code, or MSG_ERROR with a reason, to the
 * manager's main-looper handler.
 */
package ideal.foogy.api;

import org.json.JSONException;
import org.json.JSONObject;

import com.selmeria.yzx.rest.RestClientBase;
import com.selmeria.yzx.rest.SmsSender;

class SmsCodeTask implements Runnable {
	final CountdownManager manager;
	final String phone;
	final String code;

	SmsCodeTask(CountdownManager manager, String phone, String code) {
		this.manager = manager;
		this.phone = phone;
		this.code = code;
	}

	/** The code counts as sent when the service answers respCode "000000"; otherwise that code is the reason. */
	public void run() {
		String reply = new SmsSender().sendTemplateSms(RestClientBase.accountSid(), RestClientBase.accountToken(),
				RestClientBase.appId(), RestClientBase.templateId(), phone, code);
		String reason;
		try {
			reason = new JSONObject(reply).getJSONObject("resp").getString("respCode");
		} catch (JSONException e) {
			// A reply that is not the expected JSON becomes the reason itself, or "no reply" when
			// it is empty.
			reason = reply.length() == 0 ? "no reply" : reply;
		}
		if (reason.equals("000000"))
			manager.handler.obtainMessage(CountdownHandler.MSG_SENT, code).sendToTarget();
		else
			manager.handler.obtainMessage(CountdownHandler.MSG_ERROR, reason).sendToTarget();
	}
}
