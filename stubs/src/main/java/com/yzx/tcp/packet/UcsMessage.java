/*
 * Stand-in for the IM/VoIP cloud SDK's message packet (com.yzx.tcp.packet.UcsMessage): sender, receiver, type
 * and text. Written from the app's callers, not the real SDK.
 */
package com.yzx.tcp.packet;

import org.json.JSONException;
import org.json.JSONObject;

public class UcsMessage {
	private final String fromClientId;
	private final String toClientId;
	private final String msg;
	private final int type;

	public UcsMessage(String fromClientId, String toClientId, String msg, int type) {
		this.fromClientId = fromClientId;
		this.toClientId = toClientId;
		this.msg = msg;
		this.type = type;
	}

	public String getMsg() {
		return msg;
	}

	public String toJSON() {
		try {
			return new JSONObject().put("from", fromClientId).put("to", toClientId).put("type", type)
					.put("msg", msg).toString();
		} catch (JSONException e) {
			return msg;
		}
	}
}
