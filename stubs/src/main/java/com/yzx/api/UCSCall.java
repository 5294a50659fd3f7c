/*
 * Stand-in for the IM/VoIP cloud SDK's calling API (com.yzx.api.UCSCall): only the members the app calls,
 * written from its callers. The stand-in carries no media; it keeps the listeners and one current call.
 * dial() calls another client: onAlerting when that client is connected in this process's cloud (UCSMessage's
 * registry), else onDialFailed (reason REASON_NOT_CONNECTED). answer() and hangUp() report onAnswer and onHangUp
 * (reason REASON_HANGUP) to the call-state listeners.
 * The cloud side, which is not an SDK member: ring() is another client calling this one (onIncomingCall),
 * peerAnswer() is the called client answering (onAnswer), peerHangUp() is the other client hanging up (onHangUp,
 * reason REASON_PEER_HANGUP).
 */
package com.yzx.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.yzx.listenerInterface.CallStateListener;
import com.yzx.listenerInterface.UcsReason;
import com.yzx.tools.CustomLog;

public class UCSCall {
	/** Reason given when this side hangs up. */
	public static final int REASON_HANGUP = 300225;
	/** Reason given when the other side hangs up. */
	public static final int REASON_PEER_HANGUP = 300226;
	/** Reason given when the called client is not connected (a dial failure ConnectionService passes on). */
	public static final int REASON_NOT_CONNECTED = 300211;

	private static final List<CallStateListener> callStateListeners = new CopyOnWriteArrayList<CallStateListener>();
	private static int nextCallId = 1;
	private static String callId;

	public static void addCallStateListener(CallStateListener listener) {
		callStateListeners.add(listener);
	}

	public static void stopCallRinging() {
		CustomLog.i("UCS", "stopCallRinging");
	}

	public static void answer() {
		for (CallStateListener l : callStateListeners)
			l.onAnswer(callId);
	}

	public static void hangUp() {
		endCall(REASON_HANGUP);
	}

	/** Calls the client calledClientId; callType "1" video. */
	public static void dial(String calledClientId, String callType) {
		callId = "call" + nextCallId++;
		if (calledClientId == null || !UCSMessage.connectedClients().contains(calledClientId)) {
			String failed = callId;
			callId = null;
			for (CallStateListener l : callStateListeners)
				l.onDialFailed(failed, new UcsReason(REASON_NOT_CONNECTED, "client " + calledClientId + " is not connected"));
			return;
		}
		for (CallStateListener l : callStateListeners)
			l.onAlerting(callId);
	}

	/** The cloud side: the client called with dial() answers. */
	public static void peerAnswer() {
		for (CallStateListener l : callStateListeners)
			l.onAnswer(callId);
	}

	/** The cloud side: the client callerClientId (nick name callerName) calls this one; callType "1" video. */
	public static void ring(String callerClientId, String callerName, String callType) {
		callId = "call" + nextCallId++;
		for (CallStateListener l : callStateListeners)
			l.onIncomingCall(callId, callType, callerClientId, callerName, "");
	}

	/** The cloud side: the other client hangs up. */
	public static void peerHangUp() {
		endCall(REASON_PEER_HANGUP);
	}

	private static void endCall(int reason) {
		String ended = callId;
		callId = null;
		for (CallStateListener l : callStateListeners)
			l.onHangUp(ended, new UcsReason(reason, ""));
	}

	static void clearListeners() {
		callStateListeners.clear();
	}
}
