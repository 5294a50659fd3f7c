/*
 * Exercises NotificationActivity, which is opened with a notification_item index that selects the
 * category, against the AppFixture backend and a FriendFixture of users. Lists come either from
 * records already in DbManager or from the backend after a simulated pull gesture. The helpers lay
 * out the ListView so that row views exist for reading text and clicking the agree, refuse and
 * clear buttons. Tests check that handling a friend request updates the follow ids, the local
 * friend store and the contact list, and that it sends an acknowledgement to users.bobInbox. They
 * also check that failures with the backend stopped leave rows in place and show an error toast.
 */
package com.selmeria.foogyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import ideal.foogy.api.ModelParser;
import ideal.foogy.unit.NotificationRecord;
import ideal.foogy.unit.UserInfo;
import ideal.foogy.utils.DbManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Notification lists per category with pull to refresh and delete; friend requests agreed or refused. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {
	/**
	 * Friend fixture holding users.ann, users.bob and the messages bob receives in users.bobInbox.
	 * It is closed in tearDown before the app fixture stops.
	 */
	private FriendFixture users;
	/**
	 * The activity under test, replaced each time open() is called.
	 */
	private NotificationActivity screen;

	@Before
	public void setUp() throws Exception {
		AppFixture.start();
		users = new FriendFixture();
	}

	@After
	public void tearDown() {
		users.close();
		AppFixture.stop();
	}

	/**
	 * notification_item selects the category. These tests use 3 for friend requests, 2 for the
	 * list filled by createEvent, and 1 for the list showing locally stored type-64 records.
	 */
	private void open(int item) {
		Intent intent = new Intent(AppFixture.context(), NotificationActivity.class).putExtra("notification_item", item);
		screen = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
	}

	/**
	 * Sends one down, move and up sequence with a single timestamp, dragging from y 10 to y 2000.
	 * That distance is enough for the refresh to run on either the refresh layout or the list view
	 * it is sent to.
	 */
	private static void pull(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 2000, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 2000, 0));
	}

	/**
	 * Measures and lays out the list at 480x800 so that its children exist, then returns child
	 * position + 1. The first child is skipped, so data row 0 is child 1.
	 */
	private View row(int position) {
		screen.listView.measure(480, 800);
		screen.listView.layout(0, 0, 480, 800);
		return screen.listView.getChildAt(position + 1);
	}

	/**
	 * Returns an empty string when the view is hidden. This lets assertions tell a hidden status
	 * line from visible text: a row with no status shown reads as "".
	 */
	private static String text(View row, int id) {
		TextView view = (TextView) row.findViewById(id);
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
	}

	/**
	 * Waits through AppFixture.idleUntil until the latest toast equals the given string resource.
	 */
	private boolean toastIs(int id) throws Exception {
		return AppFixture.idleUntil(() -> screen.getString(id).equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Shared starting state for several tests: one pending request from users.bob, and the
	 * friend-request list opened and pulled. Its single row shows the request, the message and a
	 * visible agree button.
	 */
	private void pendingRequestListed() throws Exception {
		users.bobRequests("Hi Ann");
		open(3);
		pull(screen.refleshLayout);
		assertTrue(AppFixture.idleUntil(() -> screen.items.size() == 1));
		assertEquals("Bob wants to be your friend", text(row(0), R.id.message_item_message));
		assertEquals("Message: Hi Ann", text(row(0), R.id.message_item_message1));
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.message_item_agreebtn).getVisibility());
	}

	/**
	 * Two requests reach users.ann, one from a newly registered user and one from users.bob.
	 * Agreeing to each must add the requester to the follow ids, the local friend store, the
	 * contacts tab and the backend's follow list, and bob must receive a userrequest_ack with
	 * status proved.
	 */
	@Test
	public void agreeFromTheMainScreenBefriendsEachRequester() throws Exception {
		AppFixture.register("Cid", "13800000003");
		UserInfo cid = AppFixture.logIn("13800000003");
		AppFixture.api().sendUserRequest("user.follow", users.ann.getUserId(), "Hello");
		users.bobRequests("Hi Ann");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_notification_layout).performClick();
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.noti_friend_request_layout).performClick();
		Intent intent;
		// Started intents are skipped until the NotificationActivity intent from the
		// friend-request row appears.
		do {
			intent = AppFixture.nextStarted();
		} while (!NotificationActivity.class.getName().equals(intent.getComponent().getClassName()));

		// The list is then opened directly with item 3, not from the captured intent.
		open(3);
		pull(screen.refleshLayout);
		assertTrue(AppFixture.idleUntil(() -> screen.items.size() == 2));
		Set<String> names = new HashSet<String>();
		// The row order is not asserted, so the two request texts are compared as a set.
		for (int i = 0; i < 2; i++) {
			names.add(text(row(i), R.id.message_item_message));
		}
		assertEquals(new HashSet<String>(Arrays.asList("Bob wants to be your friend", "Cid wants to be your friend")), names);

		for (int i = 0; i < 2; i++) {
			// The requester id is read before the click, so the wait checks the follow ids for the
			// requester of this row.
			final long from = screen.items.get(i).fromUserId;
			row(i).findViewById(R.id.message_item_agreebtn).performClick();
			assertTrue(AppFixture.idleUntil(() -> BaseApplication.getUserInfo().getFollowIds().contains(from)));
			assertTrue(toastIs(R.string.request_handle_succ));
		}
		// The acknowledgement is awaited in users.bobInbox before the row status and the inbox
		// message are read.
		assertTrue(AppFixture.idleUntil(() -> !users.bobInbox.isEmpty()));
		assertEquals("Accepted", text(row(0), R.id.message_item_message2));
		Map<Long, String> friends = new HashMap<Long, String>();
		// getUsers(0, 0) returns the locally stored friends. Both requesters must be there under
		// their own names, and no one else.
		for (UserInfo friend : DbManager.getInstance(screen).getUsers(0, 0)) {
			friends.put(friend.getUserId(), friend.getName());
		}
		Map<Long, String> expected = new HashMap<Long, String>();
		expected.put(users.bob.getUserId(), "Bob");
		expected.put(cid.getUserId(), "Cid");
		assertEquals(expected, friends);
		main.findViewById(R.id.main_contact_layout).performClick();
		ShadowLooper.idleMainLooper();
		// The contacts tab of the main screen, which is still open, must now list exactly two
		// entries.
		assertEquals(2, ((ListView) main.findViewById(R.id.country_lvcountry)).getAdapter().getCount());
		assertTrue(ModelParser.parseUserInfoJson(AppFixture.api().loadCurrentUser().body).getFollowIds()
				.contains(users.bob.getUserId()));
		JSONObject ack = users.bobInbox.get(0);
		assertEquals("userrequest_ack", ack.getString("type"));
		assertEquals("proved", ack.getString("status"));
		assertEquals(users.ann.getUserId(), ack.getLong("fromUserId"));
		assertEquals(users.bob.getUserId(), ack.getLong("toUserId"));
	}

	/**
	 * Refusing sends status unproved to users.bob, shows the request_handle_fail toast and marks
	 * the row Refused. It stores no friend and leaves no pending request on the backend.
	 */
	@Test
	public void refuseMarksTheRequestRefused() throws Exception {
		pendingRequestListed();
		row(0).findViewById(R.id.message_item_refusebtn).performClick();
		assertTrue(AppFixture.idleUntil(() -> !users.bobInbox.isEmpty()));
		assertTrue(toastIs(R.string.request_handle_fail));
		assertEquals("Refused", text(row(0), R.id.message_item_message2));
		assertEquals("unproved", users.bobInbox.get(0).getString("status"));
		assertTrue(DbManager.getInstance(screen).getUsers(0, 0).isEmpty());
		assertTrue(ModelParser.parsePendingFollowRequests(AppFixture.api().loadUserRequests().body).isEmpty());
	}

	/**
	 * With the backend stopped, agreeing shows notification_update_fail, and the latest alert
	 * dialog is no longer showing. The agree button stays visible.
	 */
	@Test
	public void failuresKeepTheRowAndEndTheRefresh() throws Exception {
		pendingRequestListed();
		AppFixture.backend.stop();
		row(0).findViewById(R.id.message_item_agreebtn).performClick();
		assertTrue(toastIs(R.string.notification_update_fail));
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.message_item_agreebtn).getVisibility());

		// The toast is reset so the next toastIs check can only pass on a toast raised by this
		// pull.
		ShadowToast.reset();
		pull(screen.listView);
		assertTrue(toastIs(R.string.notification_update_fail));
		// The list state must return to 1 << 14, the same value categoryListRefreshesAndDeletes
		// waits for after a successful pull, so a failed refresh ends too.
		assertEquals(1 << 14, screen.listView.getState());
	}

	/**
	 * After befriend(), the second user logs in and creates events for users.ann. Login then
	 * switches back before the list for item 2 is opened, and that list shows one row per event
	 * after a pull.
	 */
	@Test
	public void categoryListRefreshesAndDeletes() throws Exception {
		users.befriend();
		AppFixture.logIn("13800000002");
		AppFixture.api().createEvent(users.ann.getUserId(), "Pills", "08:00", "0", null);
		AppFixture.logIn("13800000001");
		open(2);
		assertEquals(View.VISIBLE, screen.refleshLayout.getVisibility());
		pull(screen.refleshLayout);
		assertTrue(AppFixture.idleUntil(() -> screen.items.size() == 1));
		assertEquals("Pills", text(row(0), R.id.message_item_message));

		AppFixture.logIn("13800000002");
		AppFixture.api().createEvent(users.ann.getUserId(), "Walk", "18:00", "0", null);
		AppFixture.logIn("13800000001");
		// This pull goes to the list view itself, and the wait also requires the list state to be
		// back at 1 << 14.
		pull(screen.listView);
		assertTrue(AppFixture.idleUntil(() -> screen.items.size() == 2 && screen.listView.getState() == 1 << 14));

		// Clearing a row leaves one item on screen and one notification on the backend. The alert
		// dialog raised for the deletion must be dismissed afterwards.
		row(0).findViewById(R.id.message_item_clear).performClick();
		assertTrue(AppFixture.idleUntil(() -> screen.items.size() == 1));
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(1, ModelParser.parseNotificationList(AppFixture.api().loadNotifications().body).size());

		// With the backend stopped, clearing fails with notification_delete_fail and the item
		// count stays at 1.
		AppFixture.backend.stop();
		row(0).findViewById(R.id.message_item_clear).performClick();
		assertTrue(toastIs(R.string.notification_delete_fail));
		assertEquals(1, screen.items.size());
	}

	/**
	 * Writes a NotificationRecord straight into DbManager, so a list can be opened with rows that
	 * came from no backend call.
	 */
	private static void save(long id, long from, int type, String message, String status) {
		NotificationRecord record = new NotificationRecord();
		record.notificationId = id;
		record.fromUserId = from;
		record.type = type;
		record.message = message;
		record.status = status;
		DbManager.getInstance(AppFixture.context()).saveRecord(record);
	}

	/**
	 * Records 3, 2 and 1 show as rows 0, 1 and 2. Row 1 reads Refused from its unproved status.
	 * After row 0 is deleted, each row that moves up must show its own data: the former third row
	 * shows "Cid accepted" with an empty status line, not the Refused text left from the row it
	 * replaces.
	 */
	@Test
	public void aDeletedRowLeavesNothingOnTheRowsThatMoveUp() throws Exception {
		// users.bob is stored locally so his row resolves to his name, while the sender with id
		// 999 falls back to "User 999".
		DbManager.getInstance(AppFixture.context()).updateUser(users.bob);
		save(3, users.bob.getUserId(), 1, "hi", "proved");
		save(2, 999, 1, "hello", "unproved");
		save(1, 0, 4, "Cid accepted", "proved");
		open(3);
		assertEquals("Bob wants to be your friend", text(row(0), R.id.message_item_message));
		assertEquals("Refused", text(row(1), R.id.message_item_message2));
		row(0).findViewById(R.id.message_item_clear).performClick();
		assertEquals("User 999 wants to be your friend", text(row(0), R.id.message_item_message));
		assertEquals("Cid accepted", text(row(1), R.id.message_item_message));
		assertEquals("", text(row(1), R.id.message_item_message2));
	}

	/**
	 * A type-64 record saved locally appears in list 1. Even with the backend stopped, clearing it
	 * removes it from the screen and from DbManager.
	 */
	@Test
	public void localNotificationsAreDeletedLocally() throws Exception {
		save(7, users.bob.getUserId(), 64, null, "0");
		open(1);
		assertEquals(1, screen.items.size());
		AppFixture.backend.stop();
		row(0).findViewById(R.id.message_item_clear).performClick();
		assertEquals(0, screen.items.size());
		assertTrue(DbManager.getInstance(screen).getRecords(64).isEmpty());
	}
}
