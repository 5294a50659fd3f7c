package com.selmeria.yzx.service;

import com.yzx.api.UCSService;
import com.yzx.tools.CustomLog;

class ConnectWithSessionTask implements Runnable {
	final ConnectionService service;
	final String password;
	final String port;
	final String host;
	final String token;
	final String account;
	final String appId;

	ConnectWithSessionTask(ConnectionService service, String appId, String account,
			String token, String host, String port, String password) {
		this.service = service;
		this.appId = appId;
		this.account = account;
		this.token = token;
		this.host = host;
		this.port = port;
		this.password = password;
	}
	public void run() {
		// A non-empty appId selects the six-argument connect, which passes account and token along
		// with it.
		if((this.appId != null) && (this.appId.length() > 0)) {
			UCSService.connect(this.appId, this.account, this.token, this.host, this.port, this.password);
		}
		else {
			UCSService.connect(this.token, this.host, this.port, this.password);
			CustomLog.i("TCP", "connectionService UCSService.connect");
		}
	}
}
