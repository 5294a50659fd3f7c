/*
 * Drives MainActivity under Robolectric against the backend fixture that AppFixture starts, with
 * one registered account that most tests log into before building the activity. The helpers click
 * a tab or send a broadcast and then drain the main looper, so that fragment transactions and
 * receivers have run before anything is asserted. The tests cover tab switching, the dots driven
 * by NotificationPrefs flags and broadcasts, the notification centre rows, the drawer, back
 * handling, start-up sync of the user and readings, the update download, and the redirect to login
 * when no user is stored. Intents the activity starts are read back in order through
 * AppFixture.nextStarted.
 */
package com.selmeria.foogyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.selmeria.foogyc.contact.ContactFragment;
import com.selmeria.foogyc.fragment.MainFragment;
import com.selmeria.foogyc.fragment.NotificationFragment;
import com.selmeria.foogyc.home.ui.AboutActivity;
import com.selmeria.foogyc.home.ui.SearchFriendActivity;
import com.selmeria.foogyc.remind.ui.RemindActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ideal.foogy.moments.ui.MomentsFragment;
import ideal.foogy.unit.HealthsInfo;
import ideal.foogy.unit.UserInfo;
import ideal.foogy.utils.DbManager;
import ideal.foogy.utils.FoogyApi;
import ideal.foogy.utils.NotificationPrefs;

/** The main screen, logged in: tabs and dots, drawer, back, start-up sync, update, notification centre. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private Context context;
	/**
	 * The NotificationPrefs singleton. Tests set flags on it before start() to seed the dots, and
	 * read them afterwards to check that opening a tab or row cleared them.
	 */
	private NotificationPrefs prefs;
	/**
	 * Holds the logged-in user, set by start() or directly in the start-up test, so assertions can
	 * compare against its uid and userId.
	 */
	private UserInfo me;

	/**
	 * Registration happens here, but logging in is left to each test, so that the no-user test can
	 * build the activity with nothing stored.
	 */
	@Before
	public void setUp() throws Exception {
		AppFixture.start();
		context = AppFixture.context();
		prefs = NotificationPrefs.getInstance(context);
		AppFixture.register("Ann", "13800000001");
	}

	@After
	public void tearDown() {
		AppFixture.stop();
	}

	/**
	 * Login has to come before setup(), because the last test shows that creating MainActivity
	 * without a stored user finishes it and opens UserLogin.
	 */
	private MainActivity start() {
		me = AppFixture.logIn("13800000001");
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Clicks the tab view and drains the main looper so the fragment transaction commits. It then
	 * returns whichever fragment now fills the main content container.
	 */
	private static Fragment tab(MainActivity activity, View tab) {
		tab.performClick();
		ShadowLooper.idleMainLooper();
		return activity.getFragmentManager().findFragmentById(R.id.main_layout_content);
	}

	/**
	 * Under Robolectric a broadcast is only queued, so idling the main looper runs the receivers
	 * before the caller asserts on the dots.
	 */
	private void broadcast(Intent intent) {
		context.sendBroadcast(intent);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Seeds only the new-moment flag, so the friend dot starts visible while the notification dot
	 * starts hidden. Opening a tab hides its dot and clears its pref, and broadcasts that arrive
	 * while another tab is shown turn the dots back on.
	 */
	@Test
	public void tabsSwitchTheirScreenAndTheDotsFollowPrefsAndBroadcasts() {
		prefs.setNewMomentEvent(true);
		MainActivity activity = start();
		assertEquals(View.GONE, activity.notificationDotImage.getVisibility());
		assertEquals(View.VISIBLE, activity.friendDotImage.getVisibility());

		// Selecting the friend tab also recolours its label with the main_tab_text_selected
		// colour, which the next assertion checks.
		assertTrue(tab(activity, activity.friendLayout) instanceof MomentsFragment);
		assertEquals("Moments", activity.topBarTitle.getText().toString());
		assertEquals(View.GONE, activity.friendDotImage.getVisibility());
		assertFalse(prefs.isNewMomentEvent());
		assertEquals(activity.getResources().getColor(R.color.main_tab_text_selected),
				activity.friendTabText.getCurrentTextColor());

		assertTrue(tab(activity, activity.contactLayout) instanceof ContactFragment);
		assertEquals("Contacts", activity.topBarTitle.getText().toString());
		prefs.setNewNotification(true);
		// A userrequest notification broadcast arrives while the contacts tab is shown, and it
		// must turn the notification dot back on.
		broadcast(new Intent("ideal.foogyc.notification").putExtra("notification_tpye", "userrequest"));
		assertEquals(View.VISIBLE, activity.notificationDotImage.getVisibility());
		// A new-moment broadcast re-shows the friend dot, even though that tab was opened and its
		// flag cleared earlier.
		broadcast(new Intent("userinfo_post_new_moment"));
		assertEquals(View.VISIBLE, activity.friendDotImage.getVisibility());

		// Opening the notification tab hides its dot and clears the flag raised just above.
		assertTrue(tab(activity, activity.notificationLayout) instanceof NotificationFragment);
		assertEquals("Notices", activity.topBarTitle.getText().toString());
		assertEquals(View.GONE, activity.notificationDotImage.getVisibility());
		assertFalse(prefs.isNewNotification());

		assertTrue(tab(activity, activity.homeLayout) instanceof MainFragment);
		assertEquals("Home", activity.topBarTitle.getText().toString());
	}

	/**
	 * Only the emergency flag is seeded, so only that row's dot starts visible. A user_exception
	 * broadcast then lights the health-notice dot as well.
	 */
	@Test
	public void notificationCentreRowsShowTheirDotsAndOpenTheirLists() {
		prefs.setNewEmergency(true);
		MainActivity activity = start();
		tab(activity, activity.notificationLayout);
		View emergencyDot = activity.findViewById(R.id.noti_emergency_alarm_dot_img);
		View healthDot = activity.findViewById(R.id.noti_health_notice_dot_img);
		assertEquals(View.VISIBLE, emergencyDot.getVisibility());
		assertEquals(View.GONE, healthDot.getVisibility());
		broadcast(new Intent("ideal.foogyc.notification").putExtra("notification_tpye", "user_exception"));
		assertEquals(View.VISIBLE, healthDot.getVisibility());

		// Rows and names are parallel arrays: the row at index i must open NotificationActivity
		// with notification_item i and the matching label. For example, index 3 is the
		// friend-request row, and NotificationActivityTest opens that list with item 3.
		int[] rows = { R.id.noti_emergency_alarm_layout, R.id.noti_health_notice_layout,
				R.id.noti_health_report_layout, R.id.noti_friend_request_layout, R.id.noti_system_notice_layout,
				R.id.noti_activity_notice_layout, R.id.noti_service_subscription_layout };
		int[] names = { R.string.noti_emergency_alarm, R.string.noti_health_notice, R.string.noti_health_report,
				R.string.noti_friend_request, R.string.noti_system_notice, R.string.noti_activity_notice,
				R.string.noti_service_subscription };
		for (int item = 0; item < rows.length; item++) {
			activity.findViewById(rows[item]).performClick();
			// Each click is followed by reading the next started intent, so each iteration checks
			// the intent produced by its own row.
			Intent list = AppFixture.nextStarted();
			assertEquals(NotificationActivity.class.getName(), list.getComponent().getClassName());
			assertEquals(item, list.getIntExtra("notification_item", -1));
			assertEquals(activity.getString(names[item]), list.getStringExtra("notification_name"));
		}
		// After every row has been opened, both row dots are hidden and the emergency pref is
		// cleared.
		assertEquals(View.GONE, emergencyDot.getVisibility());
		assertEquals(View.GONE, healthDot.getVisibility());
		assertFalse(prefs.isNewEmergency());
	}

	/**
	 * The drawer header shows the user's name and the uid prefixed by the menu_about_id string.
	 * The header row passes the logged-in UserInfo to UserInfoActivity as the user_info
	 * parcelable.
	 */
	@Test
	public void drawerShowsTheUserAndItsRowsOpenTheirScreens() {
		MainActivity activity = start();
		assertEquals("Ann", ((TextView) activity.findViewById(R.id.menu_user_name_tv)).getText().toString());
		assertEquals(activity.getString(R.string.menu_about_id) + me.getUid(),
				((TextView) activity.findViewById(R.id.menu_user_id_tv)).getText().toString());
		activity.findViewById(R.id.menu_about_user_layout).performClick();
		Intent profile = AppFixture.nextStarted();
		assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(me.getUserId(), ((UserInfo) profile.getParcelableExtra("user_info")).getUserId());
		// Parallel arrays again: clicking the menu row at index i must start the screen class at
		// the same index.
		int[] rows = { R.id.menu_add_friend_layout, R.id.menu_event_alarm_layout, R.id.menu_about_app_layout };
		Class<?>[] screens = { SearchFriendActivity.class, RemindActivity.class, AboutActivity.class };
		for (int i = 0; i < rows.length; i++) {
			activity.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), AppFixture.nextStarted().getComponent().getClassName());
		}
	}

	/** Runs the drawer's slide (a phone runs it while drawing); false if it doesn't end open/closed. */
	private static boolean slide(DrawerLayout drawer, View menu, boolean open) {
		// Runs at most 100 steps of 20 ms each, which is 2 s of looper time. Each step calls
		// computeScroll to advance the drawer animation, and the loop stops as soon as the drawer
		// reaches the wanted state.
		for (int i = 0; i < 100 && drawer.isDrawerOpen(menu) != open; i++) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			drawer.computeScroll();
		}
		return drawer.isDrawerOpen(menu) == open;
	}

	/**
	 * The first back press only closes the open drawer. With the drawer closed, a press shows the
	 * exit_app toast and arms a window. Once three seconds have passed, the next press only
	 * re-arms the window, and a press inside the window finishes the activity.
	 */
	@Test
	public void backClosesTheDrawerThenExitsOnASecondPressWithinThreeSeconds() {
		MainActivity activity = start();
		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawerlayout);
		View menu = activity.findViewById(R.id.navigation_drawer);
		drawer.openDrawer(menu);
		assertTrue(slide(drawer, menu, true));
		activity.onBackPressed();
		assertTrue(slide(drawer, menu, false));
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		assertEquals(activity.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
		// Advancing exactly three seconds is enough for the window to lapse, as the next press
		// leaves the activity running.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	/**
	 * Before the activity exists, the name is changed on the backend and one reading is stored
	 * locally. Start-up must pull the new name into BaseApplication and the local current user,
	 * and must upload the reading and remove it from the local store.
	 */
	@Test
	public void startUpRefreshesTheUserAndUploadsUnsyncedReadings() throws Exception {
		me = AppFixture.logIn("13800000001");
		AppFixture.api().updateUserField(me.getUserId(), "name", "Annie");
		HealthsInfo reading = new HealthsInfo();
		reading.setUserId(me.getUserId());
		reading.setSystolic(121);
		reading.setDiastolic(81);
		reading.setHeartRate(70);
		reading.setTime(1456819200000L);
		DbManager db = DbManager.getInstance(context);
		db.saveHealthInfo(reading);
		// Confirms the reading is stored locally before start-up, so the later empty check shows
		// that start-up removed it.
		assertEquals(1, db.getAllHealthInfos().size());
		Robolectric.buildActivity(MainActivity.class).setup();
		// The refresh and the upload are awaited together through idleUntil, because both are
		// checked only after the activity has finished setup.
		assertTrue(AppFixture.idleUntil(() -> "Annie".equals(BaseApplication.getUserInfo().getName())
				&& db.getAllHealthInfos().isEmpty()));
		assertEquals("Annie", db.getCurrentUser().getName());
		// The backend's readings for this user, loaded from offset 0, must now include the
		// uploaded systolic value of 121.
		assertTrue(AppFixture.api().loadHealthInfo(me.getUserId(), 0).body.contains("\"systolic\":121"));
	}

	@Test
	public void aNewerVersionIsOfferedDownloadedAndInstalled() throws Exception {
		// The backend fixture's version and versionDescription fields are set by reflection, so
		// the start-up check finds a newer version and shows its description in the update dialog.
		ReflectionHelpers.setField(AppFixture.backend, "version", "2");
		ReflectionHelpers.setField(AppFixture.backend, "versionDescription", "Faster charts");
		start();
		assertTrue(AppFixture.idleUntil(() -> ShadowDialog.getLatestDialog() != null));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Faster charts", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
		// Confirming closes the dialog and enqueues a DownloadManager request. Its id is stored
		// under download_id in foogyc_version_preferences and read back below.
		dialog.findViewById(R.id.dialog_confirm).performClick();
		assertFalse(dialog.isShowing());

		long id = context.getSharedPreferences("foogyc_version_preferences", 0).getLong("download_id", -1);
		DownloadManager.Request request = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE))
				.getRequest(id);
		assertEquals(FoogyApi.getBaseUrl() + "/uploads/foogyc.apk", shadowOf(request).getUri().toString());
		// The same completion intent is broadcast twice. With STATUS_FAILED nothing is started;
		// with STATUS_SUCCESSFUL an ACTION_VIEW intent with the package-archive MIME type and a
		// data URI follows.
		Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
		shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
		broadcast(done);
		assertNull(AppFixture.nextStarted());
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		broadcast(done);
		Intent install = AppFixture.nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData() != null);
	}

	/**
	 * Only create() runs: with no stored user, the activity is already finishing after onCreate
	 * and has started UserLogin. destroy() then ends the controller's lifecycle.
	 */
	@Test
	public void withoutAStoredUserItOpensTheLoginScreenAndStops() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		assertTrue(controller.get().isFinishing());
		assertEquals(UserLogin.class.getName(), AppFixture.nextStarted().getComponent().getClassName());
		controller.destroy();
	}
}
