/*
 * Handler for the connection service: code 5555 calls loginIfOffline, and code 1025 turns a
 * location bundle into a shortened position string, which is passed to updateCity only when it
 * differs from the user's stored temp city.
 */
package com.selmeria.yzx.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selmeria.foogyc.BaseApplication;

class ServiceHandler extends Handler {
	final ConnectionService connectionService;

	ServiceHandler(ConnectionService service) {
		connectionService = service;
	}

	public void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		default:
			return;
		case 5555:
			connectionService.loginIfOffline();
			return;
		case 1025:
			Bundle data = message.getData();
			String province = data.getString("Province");
			String city = data.getString("City");
			String district = data.getString("District");
			// If any part is missing, the whole update is dropped, so a partial location never
			// replaces the stored one.
			if ((province == null) || (city == null) || (district == null)) {
				return;
			}
			// Keep at most the first two characters of each part
			province = province.length() > 2 ? province.substring(0, 2) : province;
			city = city.length() > 2 ? city.substring(0, 2) : city;
			district = district.length() > 2 ? district.substring(0, 2) : district;
			String position = province + "##" + city + "##" + district;
			if (!position.equalsIgnoreCase(BaseApplication.getUserInfo()
					.getTempCity()))
				ConnectionService.updateCity(connectionService, position);

		}
	}

}
