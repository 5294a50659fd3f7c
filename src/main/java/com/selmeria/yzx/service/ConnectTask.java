/*
 * Runnable that connects through UCSService with the app id, account and token when an app id is
 * non-empty, and with the token alone otherwise.
 */
package com.selmeria.yzx.service;

import com.yzx.api.UCSService;

class ConnectTask implements Runnable {
	final ConnectionService service;
	final String appId;
	final String token;
	final String account;

	ConnectTask(ConnectionService service, String appId, String account, String token) {
		this.service = service;
		this.appId = appId;
		this.account = account;
		this.token = token;
	}
	public void run() {
		if((appId != null) && (appId.length() > 0)) {
			UCSService.connect(this.appId, this.account, this.token);
		}
		else {
			UCSService.connect(this.token);
		}

	}

}
