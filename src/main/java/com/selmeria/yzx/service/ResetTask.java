package com.selmeria.yzx.service;

import android.content.Context;

class ResetTask implements Runnable {
	final ConnectionService service;

	ResetTask(ConnectionService service) {
		super();
		this.service = service;
	}

	/**
	 * Only reloads notifications, which is the whole of this task.
	 */
	public void run() {
		ideal.foogy.utils.FoogyApi.getInstance((Context) service).loadNotifications();
	}
}
