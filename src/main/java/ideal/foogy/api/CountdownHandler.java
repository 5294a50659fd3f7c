/*
 * Delivers CountdownManager's SMS results and timer ticks on the main looper. SmsCodeTask posts
 * MSG_SENT or MSG_ERROR with the code or reason in obj, and tick reschedules MSG_TICK each second.
 */
package ideal.foogy.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class CountdownHandler extends Handler {
	static final int MSG_SENT = 1;
	static final int MSG_ERROR = 2;
	static final int MSG_TICK = 3;

	final CountdownManager manager;

	CountdownHandler(CountdownManager manager) {
		super(Looper.getMainLooper());
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_SENT:
			manager.codeSent((String) msg.obj);
			break;
		case MSG_ERROR:
			manager.codeFailed((String) msg.obj);
			break;
		case MSG_TICK:
			manager.tick();
			break;
		}
	}
}
