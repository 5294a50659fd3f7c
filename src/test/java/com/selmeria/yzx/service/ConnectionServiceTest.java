/*
 * Tests ConnectionService's handling of IM/VoIP SDK events, with Ann and Bob registered on the
 * fixture backend and Ann logged in. start() creates and starts the service and waits until the
 * static userStatuses reports Ann online. Each test then has the SDK simulate an event: a dropped
 * login, an incoming call, a hang-up, or a JSON message sent through fromBob. It checks the
 * resulting broadcasts, started activities, notifications, local store and backend. setUp also
 * collects every code the API listener reports into codes, which some tests poll. tearDown clears
 * the location property, uninitialises the SDK and stops the fixture.
 */
package com.selmeria.yzx.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.selmeria.foogyc.AppFixture;
import com.selmeria.foogyc.BaseApplication;
import com.selmeria.foogyc.R;
import com.selmeria.foogyc.home.ui.ExceptionAcitivity;
import com.selmeria.yzx.activity.TerminalLoginDialogActivity;
import com.selmeria.yzx.activity.VideoConverseActivity;
import com.yzx.api.UCSCall;
import com.yzx.api.UCSMessage;
import com.yzx.api.UCSService;
import com.yzx.listenerInterface.MessageListener;
import com.yzx.listenerInterface.UcsReason;
import com.yzx.tcp.packet.UcsMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ideal.foogy.api.ModelParser;
import ideal.foogy.unit.NotificationRecord;
import ideal.foogy.unit.UserInfo;
import ideal.foogy.utils.DbManager;
import ideal.foogy.utils.NotificationPrefs;

/**
 * ConnectionService's jobs, logged in as Ann, with the backend, IM/VoIP and location stand-ins: the SDK's events
 * reach the service through the listeners it registers; Bob's messages are sent as the app's senders write them.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionServiceTest {
	/**
	 * Ann, the logged-in user whose UCS id the service logs in with.
	 */
	private UserInfo me;
	/**
	 * Bob as returned by the backend search; he is only in the local store in tests that call
	 * updateUser.
	 */
	private UserInfo bob;
	/**
	 * A copy-on-write list, so the API listener can add codes while a test's idleUntil condition
	 * reads them.
	 */
	private final List<Integer> codes = new CopyOnWriteArrayList<Integer>();

	@Before
	public void setUp() throws Exception {
		AppFixture.start();
		AppFixture.register("Ann", "13800000001");
		AppFixture.register("Bob", "13800000002");
		me = AppFixture.logIn("13800000001");
		// Bob is found through search so the tests hold his backend ids, including his UCS id.
		bob = ModelParser.parseUserList(AppFixture.api().searchUsers("Bob").body).get(0);
		AppFixture.api().addListener((code, data) -> codes.add(code));
	}

	@After
	public void tearDown() {
		System.clearProperty(LocationClient.POSITION_PROPERTY);
		UCSService.uninit();
		AppFixture.stop();
	}

	private static DbManager db() {
		return DbManager.getInstance(AppFixture.context());
	}

	/** Starts the service as MainActivity does after the login; it logs in to the IM cloud. */
	private void start() throws Exception {
		// startCommand(0, 1) passes no flags and start id 1.
		Robolectric.buildService(ConnectionService.class).create().startCommand(0, 1);
		assertTrue(AppFixture.idleUntil(() -> online()));
	}

	private boolean online() {
		// Online only once userStatuses holds an entry for Ann's UCS id and that entry reports
		// online.
		return ConnectionService.userStatuses.containsKey(me.getUcsId())
				&& ConnectionService.userStatuses.get(me.getUcsId()).isOnline();
	}

	private static List<Intent> broadcasts(String action) {
		// Filters every broadcast the application has sent so far by action, keeping the order
		// they were sent in.
		List<Intent> found = new ArrayList<Intent>();
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if (action.equals(i.getAction()))
				found.add(i);
		return found;
	}

	private void fromBob(String type, Object... keysAndValues) throws Exception {
		// keysAndValues alternates key and value, so it needs an even count. The JSON, with type
		// first, is sent to Ann's UCS id through UCSMessage.
		JSONObject json = new JSONObject().put("type", type);
		for (int i = 0; i < keysAndValues.length; i += 2)
			json.put((String) keysAndValues[i], keysAndValues[i + 1]);
		UCSMessage.sendUcsMessage(me.getUcsId(), json.toString(), null, 1);
	}

	private static List<Notification> notifications() {
		Context c = AppFixture.context();
		return shadowOf((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static String text(VideoConverseActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void imLoginRetriesAfterAFailureAndEndsWhenLoggedInElsewhere() throws Exception {
		start();
		// A drop with reason 300500 makes the service log in again. Two successful login responses
		// (result 0) therefore arrive, and Ann is online again.
		UCSService.drop(300500);
		assertTrue(AppFixture.idleUntil(() -> broadcasts("com.yzx.tcp_login_client_response").stream()
				.filter(i -> i.getIntExtra("result", 1) == 0).count() == 2 && online()));

		// A drop with reason 300505 instead opens the terminal-login dialog with that reason and
		// clears the in-memory user and the stored account. After a short wait Ann is no longer
		// online.
		UCSService.drop(300505);
		Intent dialog = AppFixture.nextStarted();
		assertEquals(TerminalLoginDialogActivity.class.getName(), dialog.getComponent().getClassName());
		assertEquals(300505, dialog.getIntExtra("reason", 0));
		assertNull(BaseApplication.getUserInfo());
		assertFalse(db().hasLoggedInAccount());
		Thread.sleep(200);
		assertFalse(online());
	}

	@Test
	public void incomingCallOpensTheCallScreenWhichAnswersTimesAndHangsUp() throws Exception {
		db().updateUser(bob);
		start();
		// The ring stores Bob first among the recent users, with "from" in the created-at field,
		// before the call screen opens.
		UCSCall.ring(bob.getUcsId(), "Bob", "1");
		UserInfo recent = db().getUserPage(0, 0).get(0);
		assertEquals(bob.getUserId(), recent.getUserId());
		assertEquals("from", recent.getCreatedAt());

		Intent call = AppFixture.nextStarted();
		assertEquals(VideoConverseActivity.class.getName(), call.getComponent().getClassName());
		// The call screen is built from the started intent and shows Bob's name and UCS id.
		VideoConverseActivity screen = Robolectric.buildActivity(VideoConverseActivity.class, call).setup().get();
		assertEquals("Bob", text(screen, R.id.video_converse_name_tv));
		assertEquals(bob.getUcsId(), text(screen, R.id.video_converse_number_tv));

		screen.findViewById(R.id.video_converse_answer_tv).performClick();
		// After answering, the timer shows 00:0x. The peer's hang-up then closes the screen, and
		// an answered call leaves no notification.
		assertTrue(AppFixture.idleUntil(() -> text(screen, R.id.video_converse_timer_tv).startsWith("00:0")));
		UCSCall.peerHangUp();
		assertTrue(AppFixture.idleUntil(() -> screen.isFinishing()));
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void refusedCallIsNotMissedButOneHungUpBeforeAnswerIs() throws Exception {
		db().updateUser(bob);
		start();
		UCSCall.ring(bob.getUcsId(), "Bob", "0");
		VideoConverseActivity refused = Robolectric.buildActivity(VideoConverseActivity.class,
				AppFixture.nextStarted()).setup().get();
		// Hanging up before answering is a refusal: the hang-up broadcast carries REASON_HANGUP
		// and no notification is posted.
		refused.findViewById(R.id.video_converse_hangup_tv).performClick();
		assertTrue(refused.isFinishing());
		assertEquals(UCSCall.REASON_HANGUP, broadcasts("com.yzx.dial.hangup").get(0).getIntExtra("state", 0));
		assertTrue(notifications().isEmpty());

		UCSCall.ring(bob.getUcsId(), "Bob", "0");
		VideoConverseActivity screen = Robolectric.buildActivity(VideoConverseActivity.class, AppFixture.nextStarted())
				.setup().get();
		// When the caller hangs up before Ann answers, the screen closes and a missed-call
		// notification with Bob's name is posted.
		UCSCall.peerHangUp();
		assertTrue(AppFixture.idleUntil(() -> screen.isFinishing()));
		Notification missed = notifications().get(0);
		assertEquals(screen.getString(R.string.misscall), missed.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Bob", missed.extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void friendRequestIsRecordedNotifiedAndItsSenderFetched() throws Exception {
		start();
		fromBob("userrequest", "toUserId", me.getUserId(), "fromUserId", bob.getUserId(), "fromName", "Bob",
				"notificationid", 7, "Requestmessage", "Hi Ann", "status", "pending", "event", "", "prove_time", "",
				"key", "user.follow", "created_at", "2016-01-01T00:00:00.000Z", "updated_at", "2016-01-01T00:00:00.000Z");
		// The record read back with getRecords(1) holds Bob as sender, Ann as receiver and
		// Requestmessage as its text.
		NotificationRecord request = db().getRecords(1).get(0);
		assertEquals(bob.getUserId(), request.fromUserId);
		assertEquals(me.getUserId(), request.toUserId);
		assertEquals("Hi Ann", request.message);
		assertTrue(NotificationPrefs.getInstance(AppFixture.context()).isNewUserRequest());
		assertEquals(1, broadcasts("ideal.foogyc.notification").size());
		assertEquals(AppFixture.context().getString(R.string.userrequest, "Bob"),
				notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
		// Bob is not stored beforehand, so his details are fetched and stored in the background;
		// the test waits until his name appears.
		assertTrue(AppFixture.idleUntil(() -> "Bob".equals(db().getUserDetail(bob.getUserId()).getName())));
	}

	@Test
	public void provedRequestAddsTheFriendWithTheIds() throws Exception {
		start();
		// Here the ids arrive as strings, not numbers.
		fromBob("userrequest_ack", "toUserId", String.valueOf(me.getUserId()), "fromUserId",
				String.valueOf(bob.getUserId()), "fromName", "Bob", "id", 9, "status", "proved", "prove_time",
				"2016-01-01T00:00:00.000Z");
		// The ack is recorded with its status as the message. Bob then joins the stored follow ids
		// and the in-memory group ids, and code 38 reaches the API listener.
		assertEquals("proved", db().getRecords(4).get(0).message);
		assertTrue(AppFixture.idleUntil(() -> db().getCurrentUser().getFollowIds().contains(bob.getUserId())));
		assertEquals("Bob", db().getUserById(bob.getUserId()).getName());
		assertTrue(BaseApplication.getUserInfo().getGroupIds().contains(bob.getUserId()));
		assertTrue(AppFixture.idleUntil(() -> codes.contains(38)));
	}

	@Test
	public void sosAndHealthExceptionOpenTheAlarmAndAreStored() throws Exception {
		start();
		fromBob("foogy_sos", "fromUserId", bob.getUserId(), "toUserId", me.getUserId(), "notificationid", 11,
				"created_at", "2016-01-01T00:00:00.000Z", "from_name", "Bob");
		// An SOS from Bob starts ExceptionAcitivity in mode 0 with his name and stores a record
		// with him as sender.
		Intent sos = AppFixture.nextStarted();
		assertEquals(ExceptionAcitivity.class.getName(), sos.getComponent().getClassName());
		assertEquals(0, sos.getIntExtra("mode", -1));
		assertEquals("Bob", sos.getStringExtra("from_name"));
		assertEquals(bob.getUserId(), db().getRecords(16).get(0).fromUserId);

		fromBob("user_exception", "from_name", "Bob", "exception_id", 12, "from_user_id", bob.getUserId(),
				"exception_type", 1, "exception_value", 180);
		// A health exception starts the same activity in mode 1 with the value, and the value is
		// stored as the record's event.
		Intent exception = AppFixture.nextStarted();
		assertEquals(1, exception.getIntExtra("mode", -1));
		assertEquals(180, exception.getIntExtra("value", 0));
		assertEquals("180", db().getRecords(64).get(0).event);
		// Both messages broadcast the notification action in arrival order, with their type under
		// the extra key notification_tpye.
		List<Intent> sent = broadcasts("ideal.foogyc.notification");
		assertEquals("foogy_sos", sent.get(0).getStringExtra("notification_tpye"));
		assertEquals("user_exception", sent.get(1).getStringExtra("notification_tpye"));
		assertTrue(NotificationPrefs.getInstance(AppFixture.context()).isNewEmergency());
		assertTrue(AppFixture.idleUntil(() -> codes.contains(38)));
	}

	@Test
	public void friendsProfileEditNewMomentAndUnfollowReachTheStore() throws Exception {
		db().updateUser(bob);
		start();
		fromBob("userinfo_edit", "fromUserId", bob.getUserId(), "username", "Bobby", "username_avatar", "/a.png",
				"username_thumb_avatar", "/t.png", "phone", "13800000002", "city", "Shenzhen", "Temp_city",
				"Gu##Sh##Na", "toUserId", String.valueOf(me.getUserId()));
		// A profile edit updates Bob's stored name and city.
		assertEquals("Bobby", db().getUserById(bob.getUserId()).getName());
		assertEquals("Shenzhen", db().getUserById(bob.getUserId()).getCity());

		fromBob("userinfo_post_new_moment", "toUserId", me.getUserId());
		// A new-moment message is broadcast under its own type as the action, and the new-moment
		// flag is set.
		assertEquals(1, broadcasts("userinfo_post_new_moment").size());
		assertTrue(NotificationPrefs.getInstance(AppFixture.context()).isNewMomentEvent());

		fromBob("delete_user_event", "fromUserId", bob.getUserId());
		// After an unfollow message, looking Bob up by id returns a user whose id is 0.
		assertEquals(0, db().getUserById(bob.getUserId()).getUserId());
	}

	@Test
	public void newCityGoesToTheBackendAndToTheFriends() throws Exception {
		// The location fixture reports this position when the service asks for it; tearDown clears
		// the property.
		System.setProperty(LocationClient.POSITION_PROPERTY, "Guangdong,Shenzhen,Nanshan,22.53,113.93");
		db().updateUser(bob);
		List<String> sent = new CopyOnWriteArrayList<String>();
		// Collects every message the SDK sends, as JSON, so the city update to Bob can be read;
		// the other callbacks do nothing.
		UCSMessage.addMessageListener(new MessageListener() {
			public void onSendUcsMessage(UcsReason reason, UcsMessage message) {
				sent.add(message.toJSON());
			}

			public void onReceiveUcsMessage(UcsReason reason, UcsMessage message) {
			}

			public void onSendFileProgress(int total) {
			}

			public void onDownloadAttachedProgress(String callId, String fileName, int total, int progress) {
			}

			public void onUserState(ArrayList list) {
			}
		});
		start();
		assertTrue(AppFixture.idleUntil(() -> !sent.isEmpty()));
		// Each sent message is JSON whose msg field holds the app's own JSON as a string, hence
		// the double parse; its to field is Bob's UCS id.
		JSONObject told = new JSONObject(new JSONObject(sent.get(0)).getString("msg"));
		assertEquals(bob.getUcsId(), new JSONObject(sent.get(0)).getString("to"));
		assertEquals("Gu##Sh##Na", told.getString("Temp_city"));
		// The new temp city is saved on the in-memory user and on the backend.
		assertTrue(AppFixture.idleUntil(() -> "Gu##Sh##Na".equals(BaseApplication.getUserInfo().getTempCity())));
		UserInfo onBackend = ModelParser.parseUserInfoJson(AppFixture.api().fetchUser(me.getUserId()).body);
		assertEquals("Gu##Sh##Na", onBackend.getTempCity());
	}
}
