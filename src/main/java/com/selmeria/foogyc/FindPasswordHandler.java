/*
 * Reacts to password-reset results on FindPasswordStep2Activity: every message hides the progress
 * dialog, then 2001 shows success and closes the screen, and 2002 shows the text in msg.obj.
 */
package com.selmeria.foogyc;

import android.os.Handler;
import android.os.Message;

class FindPasswordHandler extends Handler {

	final FindPasswordStep2Activity owner;

	FindPasswordHandler(FindPasswordStep2Activity owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		owner.dismissProgressDialog();

		switch (msg.what) {
		case 2001:
			owner.showToast(owner.getString(R.string.edit_pwd_succ));
			owner.finish();
			break;
		case 2002:
			// The sender must put a String in obj, because any other type throws
			// ClassCastException here.
			owner.showToast((String) msg.obj);
			break;
		}
	}
}
