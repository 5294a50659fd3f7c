package com.selmeria.foogyc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Shows the tab bar dots: a new notification on the notice tab, a new moment on the moments tab.
 */
class NotificationReceiver extends BroadcastReceiver {
	final MainActivity activity;

	NotificationReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Each action lights only its own dot. Other actions are ignored. MainTabClickListener
		// hides a dot when its tab opens.
		if ("ideal.foogyc.notification".equals(action)) {
			activity.notificationDotImage.setVisibility(View.VISIBLE);
		} else if ("userinfo_post_new_moment".equals(action)) {
			activity.friendDotImage.setVisibility(View.VISIBLE);
		}
	}
}
