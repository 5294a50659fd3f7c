/*
 * Stand-in for the IM/VoIP cloud SDK's call callbacks (com.yzx.listenerInterface.CallStateListener), written
 * from the app's callers. UCSCall reports them.
 */
package com.yzx.listenerInterface;

public interface CallStateListener {
	void onAlerting(String callId);

	void onAnswer(String callId);

	void onCallBackSuccess();

	void onDialFailed(String callId, UcsReason reason);

	void onHangUp(String callId, UcsReason reason);

	void onIncomingCall(String callId, String callType, String caller, String callerName, String userData);

	void onNetWorkState(int state);
}
