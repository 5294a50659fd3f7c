/*
 * Opens a friend's details screen with a UserInfo extra and checks the rows the backend fills in.
 * Each row and button leads to another screen: the health row opens the charts, the avatar opens
 * the picture viewer, and the call button starts a video call, which is followed through alerting,
 * answer, timer and hang-up. Offline, the call is refused. Unfollowing is tested both ways: on
 * success every copy of the friendship is removed and Bob is told, and on failure the screen
 * stays. FriendFixture supplies Ann, Bob and Bob's inbox. It is created after AppFixture starts
 * and closed before AppFixture stops.
 */
package com.selmeria.foogyc.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.selmeria.foogyc.AppFixture;
import com.selmeria.foogyc.BaseApplication;
import com.selmeria.foogyc.FriendFixture;
import com.selmeria.foogyc.R;
import com.selmeria.foogyc.health.HealthPaperActivity;
import com.selmeria.yzx.activity.VideoConverseActivity;
import com.selmeria.yzx.service.ConnectionService;
import com.yzx.api.UCSCall;

import ideal.foogy.api.ModelParser;
import ideal.foogy.moments.ui.PicDetailBig;
import ideal.foogy.unit.HealthsInfo;
import ideal.foogy.unit.UserInfo;
import ideal.foogy.utils.DbManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A friend's details: backend values, health row → charts, avatar → viewer, video call; unfollow. */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailsActivityTest {
	/**
	 * Holds ann, bob and bobInbox, and is rebuilt for every test.
	 */
	private FriendFixture users;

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

	private ContactDetailsActivity open(UserInfo user) {
		// The user travels under the "user_info" extra, and setup() runs the activity through to
		// resumed.
		Intent intent = new Intent(AppFixture.context(), ContactDetailsActivity.class).putExtra("user_info", user);
		return Robolectric.buildActivity(ContactDetailsActivity.class, intent).setup().get();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Builds the row through the adapter rather than reading on-screen children, so the list needs
	 * no measure or layout.
	 */
	private static String row(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.userinfo_value)).getText()
				.toString();
	}

	@Test
	public void detailsShowBackendValuesAndOpenChartsAvatarAndCall() throws Exception {
		// Bob (13800000002) uploads the reading under his own login, then Ann logs back in, so the
		// details screen loads Bob's data as Ann.
		users.befriend();
		AppFixture.logIn("13800000002");
		HealthsInfo reading = new HealthsInfo();
		reading.setSystolic(121);
		reading.setDiastolic(79);
		reading.setHeartRate(72);
		reading.setTime(System.currentTimeMillis());
		AppFixture.api().uploadHealth(reading);
		AppFixture.logIn("13800000001");

		ContactDetailsActivity details = open(users.bob);
		ListView list = (ListView) details.findViewById(R.id.userinfo_list);
		// Format arguments run diastolic, systolic, heart rate: 79, 121, 72. Row 3 arrives last
		// and asynchronously, so the test waits for it before checking the others.
		String health = details.getString(R.string.home_health_data_delial, 79, 121, 72);
		assertTrue(AppFixture.idleUntil(() -> health.equals(row(list, 3))));
		assertEquals("Bob", ((TextView) details.findViewById(R.id.user_name)).getText().toString());
		// Row order is email, phone, uid, then health.
		assertEquals("Bob@example.com", row(list, 0));
		assertEquals("13800000002", row(list, 1));
		assertEquals(users.bob.getUid(), row(list, 2));

		// Clicking position 3 opens HealthPaperActivity with Bob's UserInfo under "userInfo".
		list.getOnItemClickListener().onItemClick(list, null, 3, 3);
		Intent charts = AppFixture.nextStarted();
		assertEquals(HealthPaperActivity.class.getName(), charts.getComponent().getClassName());
		assertEquals(users.bob.getUserId(), ((UserInfo) charts.getParcelableExtra("userInfo")).getUserId());

		details.findViewById(R.id.detailinfo_user_avatar).performClick();
		Intent viewer = AppFixture.nextStarted();
		assertEquals(PicDetailBig.class.getName(), viewer.getComponent().getClassName());
		assertEquals(users.bob.getAvatar(), viewer.getStringExtra("avatarUrl"));
		// Setting up the viewer checks that it can start from the intent it was given.
		Robolectric.buildActivity(PicDetailBig.class, viewer).setup();

		// video call, online: the call screen and a recent-call row; it dials Bob, who answers
		Robolectric.buildService(ConnectionService.class).create().startCommand(0, 1);
		// The dial passes Bob's ucs id as "phoneNumber" and stores a recent-call row whose
		// createdAt field holds the direction "to".
		details.findViewById(R.id.video_call_btn).performClick();
		Intent call = AppFixture.nextStarted();
		assertEquals(VideoConverseActivity.class.getName(), call.getComponent().getClassName());
		assertEquals(users.bob.getUcsId(), call.getStringExtra("phoneNumber"));
		assertEquals("to", DbManager.getInstance(details).getUserPage(0, 0).get(0).getCreatedAt());
		VideoConverseActivity screen = Robolectric.buildActivity(VideoConverseActivity.class, call).setup().get();
		// The call screen first shows call_alerting. UCSCall.peerAnswer plays Bob answering, and
		// one second of connected time brings the timer to 00:01.
		assertTrue(AppFixture.idleUntil(() -> text(screen, R.id.video_converse_state_tv).equals(screen.getString(R.string.call_alerting))));
		UCSCall.peerAnswer();
		assertTrue(AppFixture.idleUntil(() -> text(screen, R.id.video_converse_timer_tv).equals("00:01")));
		assertEquals(screen.getString(R.string.call_connected), text(screen, R.id.video_converse_state_tv));
		screen.findViewById(R.id.video_converse_hangup_tv).performClick();
		assertTrue(screen.isFinishing());

		// a callee who is not connected: the dial fails
		VideoConverseActivity failed = Robolectric.buildActivity(VideoConverseActivity.class,
				new Intent(call).putExtra("phoneNumber", "99999")).setup().get();
		// The state text carries the failure reason formatted into call_state_code.
		String code = failed.getString(R.string.call_state_code, UCSCall.REASON_NOT_CONNECTED);
		assertTrue(AppFixture.idleUntil(() -> code.equals(text(failed, R.id.video_converse_state_tv))));

		// offline: a toast, no call and no new row
		ConnectivityManager cm = (ConnectivityManager) details.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With both wifi and mobile NetworkInfo set to null, the screen sees no network;
		// nextStarted returning null shows that nothing was started.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		details.findViewById(R.id.video_call_btn).performClick();
		assertEquals(details.getString(R.string.net_is_not_connect), ShadowToast.getTextOfLatestToast());
		assertNull(AppFixture.nextStarted());
	}

	/**
	 * The delete button opens an alert dialog, and the confirm button is found in that dialog's
	 * own layout.
	 */
	private static void confirmUnfollow(Activity details) {
		details.findViewById(R.id.delete_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_confirm).performClick();
	}

	@Test
	public void unfollowRemovesTheFriendEverywhereAndTellsHim() throws Exception {
		users.befriend();
		ContactDetailsActivity details = open(users.bob);
		confirmUnfollow(details);
		// The message to Bob's inbox is the last asynchronous effect, so once it arrives the
		// screen, the local database, BaseApplication and the backend can all be checked.
		assertTrue(AppFixture.idleUntil(() -> !users.bobInbox.isEmpty()));
		assertTrue(details.isFinishing());
		assertEquals(details.getString(R.string.unfollowsucc), ShadowToast.getTextOfLatestToast());
		assertEquals("{\"type\":\"delete_user_event\",\"fromUserId\":" + users.ann.getUserId() + "}",
				users.bobInbox.get(0).toString());
		assertTrue(DbManager.getInstance(details).getUsers(0, 0).isEmpty());
		assertFalse(BaseApplication.getUserInfo().getFollowIds().contains(users.bob.getUserId()));
		// The backend's copy of Ann no longer lists any follow ids.
		assertTrue(ModelParser.parseUserInfoJson(AppFixture.api().loadCurrentUser().body).getFollowIds().isEmpty());
	}

	@Test
	public void unfollowFailureKeepsTheScreen() throws Exception {
		// not friends: the backend answers 404
		ContactDetailsActivity details = open(users.bob);
		confirmUnfollow(details);
		String fail = details.getString(R.string.unfollowfail);
		assertTrue(AppFixture.idleUntil(() -> fail.equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(details.isFinishing());
		// On failure the toast shows, the dialog is dismissed and the details screen stays open.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
