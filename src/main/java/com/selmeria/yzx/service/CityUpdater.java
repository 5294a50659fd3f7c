/*
 * Runnable that writes the given city string to the current user's temp_city field through the API
 * client.
 */
package com.selmeria.yzx.service;

import com.selmeria.foogyc.BaseApplication;

class CityUpdater implements Runnable {
	final String city;
	final ConnectionService service;

	CityUpdater(ConnectionService service, String city) {
		this.service = service;
		this.city = city;
	}

	public void run() {
		ideal.foogy.utils.FoogyApi.getInstance(service).updateUserField(
				BaseApplication.getUserInfo().getUserId(), "temp_city", city);
	}
}
