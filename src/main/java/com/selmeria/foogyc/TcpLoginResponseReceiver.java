/*
 * Logs MainActivity's IM login result and changes no state. A missing "result" defaults to 1 and
 * counts as a failure; a missing "reason" is logged as 0.
 */
package com.selmeria.foogyc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Hears ConnectionService's IM login result: "result" 0 connected, 1 failed with "reason".
 */
class TcpLoginResponseReceiver extends BroadcastReceiver {
	final MainActivity activity;

	TcpLoginResponseReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getIntExtra("result", 1) == 0) {
			Log.i("MainActivity", "IM login succeeded");
		} else {
			Log.w("MainActivity", "IM login failed, reason " + intent.getIntExtra("reason", 0));
		}
	}
}
