/*
 * Stand-in for the IM/VoIP cloud SDK's message callbacks (com.yzx.listenerInterface.MessageListener), written
 * from the app's callers.
 */
package com.yzx.listenerInterface;

import java.util.ArrayList;

import com.yzx.tcp.packet.UcsMessage;

public interface MessageListener {
	void onReceiveUcsMessage(UcsReason reason, UcsMessage message);

	void onSendUcsMessage(UcsReason reason, UcsMessage message);

	void onSendFileProgress(int total);

	void onDownloadAttachedProgress(String callId, String fileName, int total, int progress);

	void onUserState(ArrayList list);
}
