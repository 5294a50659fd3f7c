package com.selmeria.foogyc;

import com.yzx.api.UCSMessage;
import com.yzx.api.UCSService;
import com.yzx.listenerInterface.MessageListener;
import com.yzx.listenerInterface.UcsReason;
import com.yzx.tcp.packet.UcsMessage;

import ideal.foogy.api.ModelParser;
import ideal.foogy.unit.NotificationRecord;
import ideal.foogy.unit.UserInfo;
import ideal.foogy.utils.DbManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two users on the backend stand-in, Ann (the app's user, logged in) and Bob, and an IM client standing in for
 * Bob's phone that keeps the messages sent to him. Call close() in @After.
 */
public class FriendFixture implements MessageListener {
	public UserInfo ann, bob;
	/**
	 * The listener may add entries on another thread while a test polls this list.
	 */
	public final List<JSONObject> bobInbox = new CopyOnWriteArrayList<JSONObject>();

	public FriendFixture() {
		AppFixture.register("Ann", "13800000001");
		AppFixture.register("Bob", "13800000002");
		// Bob logs in first so that Ann's log-in comes last and she is the current user when the
		// constructor returns.
		bob = AppFixture.logIn("13800000002");
		ann = AppFixture.logIn("13800000001");
		// The listener is added before connecting, so messages that arrive right after the
		// connection still reach the inbox.
		UCSMessage.addMessageListener(this);
		UCSService.connect("app", bob.getUcsId(), "pw");
	}

	/** Bob asks Ann to be friends (on the backend); Ann is logged in again afterwards. */
	public void bobRequests(String message) {
		AppFixture.logIn("13800000002");
		AppFixture.api().sendUserRequest("user.follow", ann.getUserId(), message);
		// Logging Ann in again leaves the API acting as her and gives a fresh copy of her record.
		ann = AppFixture.logIn("13800000001");
	}

	/** Bob's request agreed on the backend and Bob stored as Ann's friend, as the app does on agreeing. */
	public void befriend() {
		bobRequests("hi");
		// This agrees to the first pending request, which is Bob's only if no other request is
		// pending.
		ArrayList<NotificationRecord> requests = ModelParser.parsePendingFollowRequests(AppFixture.api().loadUserRequests().body);
		AppFixture.api().agreeUserRequest(requests.get(0).notificationId);
		ann = AppFixture.logIn("13800000001");
		// Bob is fetched again after agreeing, so the copy saved locally matches the backend.
		bob = ModelParser.parseUserInfoJson(AppFixture.api().fetchUser(bob.getUserId()).body);
		DbManager.getInstance(AppFixture.context()).updateUser(bob);
	}

	public void close() {
		UCSService.uninit();
	}

	@Override
	public void onReceiveUcsMessage(UcsReason reason, UcsMessage message) {
		try {
			// Every message to Bob must be JSON; any other body fails with an AssertionError
			// instead of being dropped.
			bobInbox.add(new JSONObject(message.getMsg()));
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}

	public void onSendUcsMessage(UcsReason reason, UcsMessage message) {}

	public void onSendFileProgress(int total) {}

	public void onDownloadAttachedProgress(String callId, String fileName, int total, int progress) {}

	public void onUserState(ArrayList list) {}
}
