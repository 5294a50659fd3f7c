/*
 * Stand-in for the IM/VoIP cloud SDK's calling API (com.yzx.api.UCSCall): only the members the app calls,
 * written from its callers. The stand-in carries no calls; it keeps the listeners and logs.
 */
package com.yzx.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.yzx.listenerInterface.CallStateListener;
import com.yzx.tools.CustomLog;

public class UCSCall {
	private static final List<CallStateListener> callStateListeners = new CopyOnWriteArrayList<CallStateListener>();

	public static void addCallStateListener(CallStateListener listener) {
		callStateListeners.add(listener);
	}

	public static void stopCallRinging() {
		CustomLog.i("UCS", "stopCallRinging");
	}

	static void clearListeners() {
		callStateListeners.clear();
	}
}
