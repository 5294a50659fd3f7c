/*
 * Stand-in for the IM/VoIP cloud SDK's result reason (com.yzx.listenerInterface.UcsReason): a code (0 = ok)
 * and a message. Written from the app's callers, not the real SDK.
 */
package com.yzx.listenerInterface;

public class UcsReason {
	private final int reason;
	private final String msg;

	public UcsReason(int reason, String msg) {
		this.reason = reason;
		this.msg = msg;
	}

	public int getReason() {
		return reason;
	}

	public String getMsg() {
		return msg;
	}
}
