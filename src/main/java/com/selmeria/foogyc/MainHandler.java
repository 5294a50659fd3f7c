package com.selmeria.foogyc;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import ideal.foogy.unit.AccountDetails;

/**
 * Codes other than 1001 to 1003 are ignored. Code 1001 must carry an AccountDetails in msg.obj.
 */
class MainHandler extends Handler {
	final MainActivity activity;

	MainHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1001: // a newer version is available
			activity.showUpdateDialog((AccountDetails) msg.obj);
			break;
		case 1002: // the version check failed
			Log.w("MainActivity", "version check failed");
			break;
		case 1003: // the 3 s window for the second back press is over
			activity.backPressedOnce = false;
			break;
		}
	}
}
