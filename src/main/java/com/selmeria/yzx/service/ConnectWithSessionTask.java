/*
 * Runnable that connects through UCSService with the account sid, account token and client
 * credentials, and adds the app id and account only when the app id is non-empty.
 */
package com.selmeria.yzx.service;

import com.yzx.api.UCSService;
import com.yzx.tools.CustomLog;

class ConnectWithSessionTask implements Runnable {
	final ConnectionService service;
	final String clientPassword;
	final String clientId;
	final String accountToken;
	final String accountSid;
	final String account;
	final String appId;

	ConnectWithSessionTask(ConnectionService service, String appId, String account,
			String accountSid, String accountToken, String clientId, String clientPassword) {
		this.service = service;
		this.appId = appId;
		this.account = account;
		this.accountSid = accountSid;
		this.accountToken = accountToken;
		this.clientId = clientId;
		this.clientPassword = clientPassword;
	}
	public void run() {
		if((this.appId != null) && (this.appId.length() > 0)) {
			UCSService.connect(this.appId, this.account, this.accountSid, this.accountToken, this.clientId, this.clientPassword);
		}
		else {
			// A null or empty app id falls through to this four-argument form, and only this path
			// writes a log line.
			UCSService.connect(this.accountSid, this.accountToken, this.clientId, this.clientPassword);
			CustomLog.i("TCP", "connectionService UCSService.connect");
		}
	}
}
