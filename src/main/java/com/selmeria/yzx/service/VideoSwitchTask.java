package com.selmeria.yzx.service;

import android.util.Log;

class VideoSwitchTask implements Runnable {
	final long duration;
	final ConnectionService service;

	VideoSwitchTask(ConnectionService service, long duration) {
		this.service = service;
		this.duration = duration;
	}

	/**
	 * Passes the duration straight on to fetchUser, with log lines placed before and after it.
	 */
	public void run() {
		Log.e("foogyc", "VideoS" + "--before");
		ideal.foogy.utils.FoogyApi.getInstance(service.getApplicationContext())
				.fetchUser(duration);
		Log.e("foogyc", "VideoS" + "--after");
	}
}
