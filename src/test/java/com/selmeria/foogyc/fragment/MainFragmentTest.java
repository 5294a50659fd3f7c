/*
 * Fills the home list of MainActivity with backend readings: 12 from Ann and 8 from her friend
 * Bob, all newer than Ann's. The first 15 load on start and the footer fetches the remaining 5.
 * setUp uploads each user's readings under that user's login, makes Bob a friend on the backend
 * and in DbManager, then waits for the first page. The tests check paging and failed loads,
 * pull-to-refresh, the text and level bars of each row, and the screens that rows and header icons
 * open.
 */
package com.selmeria.foogyc.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.selmeria.foogyc.AppFixture;
import com.selmeria.foogyc.MainActivity;
import com.selmeria.foogyc.R;
import com.selmeria.foogyc.health.BloodPressureTestActivity;
import com.selmeria.foogyc.health.HealthPaperActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ideal.foogy.unit.HealthsInfo;
import ideal.foogy.unit.UserInfo;
import ideal.foogy.utils.DbManager;
import ideal.foogy.utils.FoogyApi;

/** The home list: Ann's and her friend Bob's readings from the backend, 15 a page. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
	/**
	 * Base time; a reading for hour h is stamped T0 + h hours.
	 */
	private static final long T0 = 1456819200000L; // 2016-03-01 08:00 UTC
	/** Bob's readings, newest first: diastolic, systolic, heart rate, then the BP and HR levels shown. */
	private static final int[][] BOB = { { 80, 120, 72, 2, 2 }, { 85, 135, 55, 3, 1 }, { 95, 150, 100, 4, 3 },
			{ 110, 180, 0, 6, 0 }, { 0, 0, 99, 0, 2 }, { 60, 100, 60, 2, 2 }, { 50, 90, 59, 1, 1 },
			{ 120, 200, 101, 6, 3 } };
	private UserInfo ann, bob;
	private MainFragment fragment;

	@Before
	public void setUp() throws Exception {
		AppFixture.start();
		AppFixture.register("Ann", "13800000001");
		AppFixture.register("Bob", "13800000002");
		ann = AppFixture.logIn("13800000001");
		// Ann's readings sit at hours 0 to 11, all with the same values.
		for (int i = 0; i < 12; i++) {
			upload(70, 110, 65, i);
		}
		bob = AppFixture.logIn("13800000002");
		for (int i = 0; i < BOB.length; i++) {
			// Bob's sit at hours 19 down to 12, so they are newest, in BOB's order, and ahead of
			// all of Ann's.
			upload(BOB[i][0], BOB[i][1], BOB[i][2], 19 - i);
		}
		// Logged in as Bob, he sends Ann a request; Ann logs in and agrees, and Bob is stored
		// locally so his rows can be shown.
		long request = new JSONObject(AppFixture.api().sendUserRequest("k", ann.getUserId(), "hi").body).getLong("id");
		ann = AppFixture.logIn("13800000001");
		AppFixture.api().agreeUserRequest(request);
		DbManager.getInstance(AppFixture.context()).updateUser(bob);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		fragment = (MainFragment) activity.getFragmentManager().findFragmentById(R.id.main_layout_content);
		// 20 readings with 15 per page: the first page is Bob's 8 and Ann's 7 newest.
		assertTrue(AppFixture.idleUntil(() -> fragment.healthList.size() == 15));
	}

	@After
	public void tearDown() {
		AppFixture.stop();
	}

	private static void upload(int diastolic, int systolic, int heartRate, int hour) {
		HealthsInfo info = new HealthsInfo();
		info.setDiastolic(diastolic);
		info.setSystolic(systolic);
		info.setHeartRate(heartRate);
		// The long literal keeps hour * 3600000 from overflowing int.
		info.setTime(T0 + hour * 3600000L);
		AppFixture.api().uploadHealth(info);
	}

	/** List position 0 is the pull header, 1 the adapter's header row, 2 the newest reading. */
	private View row(int position) {
		return fragment.listView.getAdapter().getView(position, null, fragment.listView);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int arrow(View row, int id) {
		// Reads the bar's private arrowPosition, which holds the level value the row chose.
		return (Integer) ReflectionHelpers.getField(row.findViewById(id), "arrowPosition");
	}

	@Test
	public void footerLoadsTheNextPageUntilTheLastAndKeepsThePageAfterAFailedLoad() throws Exception {
		// Two pages, 20 readings at 15 each; the footer stays while a page remains.
		assertEquals(2, fragment.pageCount);
		assertEquals(1, fragment.listView.getFooterViewsCount());
		View reload = ReflectionHelpers.getField(fragment.listView, "footReloadView");
		System.setProperty(FoogyApi.BASE_URL_PROPERTY, "http://127.0.0.1:1");
		reload.performClick();
		assertTrue(AppFixture.idleUntil(
				() -> fragment.getString(R.string.getdatafail).equals(ShadowToast.getTextOfLatestToast())));
		// A failed load keeps page 1 and the 15 rows, and leaves reload visible for a retry.
		assertEquals(1, fragment.page);
		assertEquals(15, fragment.healthList.size());
		assertEquals(View.VISIBLE, reload.getVisibility());

		System.setProperty(FoogyApi.BASE_URL_PROPERTY, "http://127.0.0.1:" + AppFixture.backend.getPort());
		reload.performClick();
		assertTrue(AppFixture.idleUntil(() -> fragment.healthList.size() == 20));
		assertEquals(2, fragment.page);
		// The second page adds the last 5 readings, and the footer is removed once the last page
		// is in.
		assertEquals(0, fragment.listView.getFooterViewsCount());
	}

	@Test
	public void pullingDownReloadsTheFirstPage() throws Exception {
		// A reading at hour 30 is newer than all the others, so it must head the list after the
		// reload.
		upload(70, 110, 65, 30);
		long time = SystemClock.uptimeMillis();
		float[] ys = { 100, 130, 200, 300, 400, 500, 600 };
		fragment.listView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
		for (float y : ys) {
			// The drag moves down 500 px in 20 ms steps, and idling after each move lets the
			// header follow.
			fragment.listView.dispatchTouchEvent(MotionEvent.obtain(time, time += 20, MotionEvent.ACTION_MOVE, 50, y, 0));
			ShadowLooper.idleMainLooper();
		}
		fragment.listView.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, 50, 600, 0));
		// The reload replaces the first page rather than appending, so the size stays 15 with the
		// new reading first.
		assertTrue(AppFixture.idleUntil(() -> fragment.healthList.size() == 15
				&& fragment.healthList.get(0).getTime() == T0 + 30 * 3600000L));
	}

	@Test
	public void rowsShowTheReadingWithItsBloodPressureAndHeartRateLevels() {
		View first = row(2);
		assertEquals("Bob", text(first, R.id.user_nick));
		// The check time is formatted with this pattern in the default time zone.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(T0 + 19 * 3600000L));
		assertEquals(fragment.getString(R.string.home_health_data_time, time), text(first, R.id.health_check_time));
		assertEquals(fragment.getString(R.string.home_health_data_delial, 80, 120, 72),
				text(first, R.id.health_data_detial));
		// Row 6 is BOB[4], with 0/0 and heart rate 99: the blood-pressure part shows
		// home_health_empty, then three spaces and the rate.
		assertEquals(fragment.getString(R.string.home_blood_pressure) + fragment.getString(R.string.home_health_empty)
				+ "   " + fragment.getString(R.string.home_health_rate) + 99, text(row(6), R.id.health_data_detial));
		for (int i = 0; i < BOB.length; i++) {
			View row = row(2 + i);
			// For example 120/80 gives BP level 2 and 72 gives HR level 2, while a heart rate of 0
			// gives level 0.
			assertEquals("BP level of row " + i, BOB[i][3], arrow(row, R.id.bloodpress_bar));
			assertEquals("HR level of row " + i, BOB[i][4], arrow(row, R.id.heart_rate_bar));
		}
		// Row 10 is the first row after Bob's 8 readings (2 + 8), Ann's newest.
		assertEquals("Ann", text(row(10), R.id.user_nick));
	}

	@Test
	public void aRowOpensItsUsersChartsAndTheHeaderTheTestAndOwnCharts() {
		fragment.listView.performItemClick(null, 2, 0);
		Intent charts = AppFixture.nextStarted();
		assertEquals(HealthPaperActivity.class.getName(), charts.getComponent().getClassName());
		assertEquals(bob.getUserId(), ((UserInfo) charts.getParcelableExtra("userInfo")).getUserId());

		// Row 1 is the header, holding the test and own-charts icons; the own-charts icon opens
		// the charts for Ann, not Bob.
		View header = row(1);
		header.findViewById(R.id.bloodpress_test_icon).performClick();
		assertEquals(BloodPressureTestActivity.class.getName(), AppFixture.nextStarted().getComponent().getClassName());
		header.findViewById(R.id.own_health_data_icon).performClick();
		charts = AppFixture.nextStarted();
		assertEquals(HealthPaperActivity.class.getName(), charts.getComponent().getClassName());
		assertEquals(ann.getUserId(), ((UserInfo) charts.getParcelableExtra("userInfo")).getUserId());
	}
}
