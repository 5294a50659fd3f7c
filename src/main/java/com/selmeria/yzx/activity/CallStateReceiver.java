package com.selmeria.yzx.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selmeria.foogyc.R;

/**
 * Shows ConnectionService's call broadcasts on the call screen: dial.state codes, the running
 * call_time text (the call is connected), and dial.hangup, which ends the screen.
 */
class CallStateReceiver extends BroadcastReceiver {
	/**
	 * Sets the views' text on the activity directly and finishes the activity on hangup.
	 */
	final VideoConverseActivity activity;

	CallStateReceiver(VideoConverseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Every timer broadcast also sets the state back to connected.
		if ("com.yzx.call_time".equals(action)) {
			activity.stateView.setText(R.string.call_connected);
			activity.timerView.setText(intent.getStringExtra("timer"));
		} else if ("com.yzx.dial.hangup".equals(action)) {
			activity.stateView.setText(R.string.call_ended);
			activity.finish();
		} else if ("com.yzx.dial.state".equals(action)) {
			// A broadcast without a state shows code 0.
			int state = intent.getIntExtra("state", 0);
			// 300247 is sent when the other side is ringing (ConnectionService.onAlerting).
			if (state == 300247) {
				activity.stateView.setText(R.string.call_alerting);
			} else {
				activity.stateView.setText(activity.getString(R.string.call_state_code, state));
			}
		}
	}
}
