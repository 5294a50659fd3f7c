/*
 * Stand-in for the IM/VoIP cloud SDK's presence entry (com.yzx.tcp.packet.UcsStatus): a client id and whether
 * it is online. Written from the app's callers.
 */
package com.yzx.tcp.packet;

public class UcsStatus {
	private final String uid;
	private final boolean online;

	public UcsStatus(String uid, boolean online) {
		this.uid = uid;
		this.online = online;
	}

	public String getUid() {
		return uid;
	}

	public boolean isOnline() {
		return online;
	}
}
