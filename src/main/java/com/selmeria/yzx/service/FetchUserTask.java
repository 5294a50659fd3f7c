package com.selmeria.yzx.service;

import android.util.Log;

/**
 * The service is kept only to reach its application context.
 */
class FetchUserTask implements Runnable {
	final long userId;
	final ConnectionService service;

	FetchUserTask(ConnectionService service, long userId) {
		this.service = service;
		this.userId = userId;
	}

	/**
	 * Passes the user id straight on to fetchUser, with log lines placed before and after it.
	 */
	public void run() {
		Log.e("foogyc", "VideoS" + "--before");
		ideal.foogy.utils.FoogyApi.getInstance(service.getApplicationContext())
				.fetchUser(userId);
		Log.e("foogyc", "VideoS" + "--after");
	}
}
