/*
 * Stand-in for the IM/VoIP cloud SDK's service entry (com.yzx.api.UCSService): only the members the app calls,
 * written from its callers, not the real SDK. connect() with a client id and token reports
 * onConnectionSuccessful to the connection listeners and registers the client in this process (so
 * UCSMessage can deliver to it); an empty id or token reports onConnectionFailed. The cloud side, which is not
 * an SDK member: drop(reason) ends this client's session (reported offline, then onConnectionFailed(reason)),
 * e.g. 300505 when the account logged in elsewhere.
 */
package com.yzx.api;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import android.content.Context;
import android.content.Intent;

import com.yzx.listenerInterface.ConnectionListener;
import com.yzx.listenerInterface.UcsReason;
import com.yzx.tools.CustomLog;

public class UCSService {
	public static final String ACTION_INIT_SUCCESS = "com.yzx.init_success";
	/** Reason given when a connect has no client id or token. */
	public static final int REASON_EMPTY_LOGIN = 300001;

	private static final List<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<ConnectionListener>();
	static volatile String clientId;

	public static void init(Context context, boolean debug) {
		CustomLog.i("UCS", "init");
		context.sendBroadcast(new Intent(ACTION_INIT_SUCCESS));
	}

	public static void uninit() {
		UCSMessage.disconnect(clientId);
		clientId = null;
		connectionListeners.clear();
		UCSMessage.clearListeners();
		UCSCall.clearListeners();
	}

	public static void addConnectionListener(ConnectionListener listener) {
		connectionListeners.add(listener);
	}

	public static void connect(String token) {
		login(token, token);
	}

	public static void connect(String appId, String clientId, String clientPwd) {
		login(clientId, clientPwd);
	}

	public static void connect(String accountSid, String accountToken, String clientId, String clientPwd) {
		login(clientId, clientPwd);
	}

	public static void connect(String appId, String account, String accountSid, String accountToken, String clientId,
			String clientPwd) {
		login(clientId, clientPwd);
	}

	/** The cloud side: ends the connected client's session with the given reason. */
	public static void drop(int reason) {
		String id = clientId;
		UCSMessage.disconnect(id);
		clientId = null;
		ArrayList<String> offline = new ArrayList<String>();
		offline.add(id);
		UCSMessage.reportOffline(offline);
		for (ConnectionListener l : connectionListeners)
			l.onConnectionFailed(new UcsReason(reason, "session ended by the cloud"));
	}

	private static void login(String id, String token) {
		if (id == null || id.length() == 0 || token == null || token.length() == 0) {
			for (ConnectionListener l : connectionListeners)
				l.onConnectionFailed(new UcsReason(REASON_EMPTY_LOGIN, "client id or token is empty"));
			return;
		}
		clientId = id;
		UCSMessage.connect(id);
		CustomLog.i("UCS", "connected " + id);
		for (ConnectionListener l : connectionListeners)
			l.onConnectionSuccessful();
		UCSMessage.reportOnline(new ArrayList<String>(UCSMessage.connectedClients()));
	}
}
