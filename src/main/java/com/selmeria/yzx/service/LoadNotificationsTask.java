/*
 * Runnable that asks the API client, built from the owning service, to load notifications.
 */
package com.selmeria.yzx.service;

class LoadNotificationsTask implements Runnable {
	final ConnectionService service;

	LoadNotificationsTask(ConnectionService service) {
		super();
		this.service = service;
	}

	public void run() {
		ideal.foogy.utils.FoogyApi.getInstance(service).loadNotifications();
	}
}
