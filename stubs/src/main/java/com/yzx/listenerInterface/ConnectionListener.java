/*
 * Stand-in for the IM/VoIP cloud SDK's connection callbacks (com.yzx.listenerInterface.ConnectionListener),
 * written from the app's callers.
 */
package com.yzx.listenerInterface;

public interface ConnectionListener {
	void onConnectionSuccessful();

	void onConnectionFailed(UcsReason reason);
}
