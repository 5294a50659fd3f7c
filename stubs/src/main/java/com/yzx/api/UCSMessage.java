/*
 * Stand-in for the IM/VoIP cloud SDK's messaging API (com.yzx.api.UCSMessage): only the members the app calls,
 * written from its callers, not the real SDK. It keeps an in-process registry of connected clients, each with
 * the message listeners registered when it connected; sendUcsMessage to a connected client id delivers
 * onReceiveUcsMessage to that client's listeners, then reports onSendUcsMessage to the sender's (reason 0 when
 * delivered).
 */
package com.yzx.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.yzx.listenerInterface.MessageListener;
import com.yzx.listenerInterface.UcsReason;
import com.yzx.tcp.packet.UcsMessage;
import com.yzx.tcp.packet.UcsStatus;
import com.yzx.tools.CustomLog;

public class UCSMessage {
	/** Reason given when the receiver is not connected. */
	public static final int REASON_NOT_CONNECTED = 300002;

	private static final List<MessageListener> messageListeners = new CopyOnWriteArrayList<MessageListener>();
	private static final Map<String, List<MessageListener>> clients = new ConcurrentHashMap<String, List<MessageListener>>();

	public static void addMessageListener(MessageListener listener) {
		messageListeners.add(listener);
	}

	public static void addMessageType(int type) {
		CustomLog.i("UCS", "message type " + type);
	}

	public static void sendUcsMessage(String toClientId, String text, String filePath, int type) {
		UcsMessage message = new UcsMessage(UCSService.clientId, toClientId, text, type);
		List<MessageListener> receivers = toClientId == null ? null : clients.get(toClientId);
		if (receivers != null) {
			for (MessageListener l : receivers)
				l.onReceiveUcsMessage(new UcsReason(0, ""), message);
		}
		UcsReason reason = receivers != null ? new UcsReason(0, "")
				: new UcsReason(REASON_NOT_CONNECTED, "client " + toClientId + " is not connected");
		for (MessageListener l : messageListeners)
			l.onSendUcsMessage(reason, message);
	}

	static void connect(String clientId) {
		clients.put(clientId, new ArrayList<MessageListener>(messageListeners));
	}

	static void disconnect(String clientId) {
		if (clientId != null)
			clients.remove(clientId);
	}

	static Set<String> connectedClients() {
		return clients.keySet();
	}

	static void reportOnline(List<String> ids) {
		report(ids, true);
	}

	static void reportOffline(List<String> ids) {
		report(ids, false);
	}

	private static void report(List<String> ids, boolean online) {
		ArrayList<UcsStatus> states = new ArrayList<UcsStatus>();
		for (String id : ids)
			states.add(new UcsStatus(id, online));
		for (MessageListener l : messageListeners)
			l.onUserState(states);
	}

	static void clearListeners() {
		messageListeners.clear();
	}
}
