/*
 * Robolectric tests for the heart rate and blood pressure chart screen, which has week, month and
 * year tabs. store() writes readings straight into the local store, and open() launches the screen
 * for the logged-in user and waits for its first fetch. Fetches are counted by a listener that
 * reacts only to code 33. awaitFetches() waits for a cumulative count, joins the thread that
 * delivered the last fetch, then idles, so the screen's own handling of that response has run
 * before charts are read. line() and labels() turn a chart's points and x labels into strings for
 * the assertions.
 */
package com.selmeria.foogyc.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.selmeria.foogyc.AppFixture;
import com.selmeria.foogyc.BaseApplication;
import com.selmeria.foogyc.R;

import ideal.foogy.unit.HealthsInfo;
import ideal.foogy.unit.UserInfo;
import ideal.foogy.utils.DbManager;
import ideal.foogy.utils.ResponseCallback;
import ideal.foogy.utils.ResponseData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Health charts: week, month and year for heart rate and blood pressure, from the local store and the backend. */
@RunWith(RobolectricTestRunner.class)
public class HealthPaperActivityTest {
	private UserInfo me;
	private final AtomicInteger fetches = new AtomicInteger();
	/** The thread that delivered the last fetch: the screen's own listener may run after this counter. */
	private volatile Thread fetchThread;
	/**
	 * Added in setUp, before the screen exists, so it runs ahead of the screen's listener for the
	 * same response.
	 */
	private final ResponseCallback counter = new ResponseCallback() {
		@Override
		public void onResponse(int code, ResponseData data) {
			if (code == 33) {
				fetchThread = Thread.currentThread();
				fetches.incrementAndGet();
			}
		}
	};

	@Before
	public void setUp() throws Exception {
		AppFixture.start();
		AppFixture.register("Ann", "13800000011");
		me = AppFixture.logIn("13800000011");
		AppFixture.api().addListener(counter);
	}

	@After
	public void tearDown() {
		AppFixture.stop();
	}

	/**
	 * The tests use type 0 for raw readings, 2 for daily rows and 3 for monthly rows.
	 */
	private void store(int type, String date, long time, int hr, int sys, int dia) {
		HealthsInfo info = new HealthsInfo();
		info.setUserId(me.getUserId());
		info.setType(type);
		info.setDate(date);
		info.setTime(time);
		info.setHeartRate(hr);
		info.setSystolic(sys);
		info.setDiastolic(dia);
		DbManager.getInstance(AppFixture.context()).saveHealthInfo(info);
	}

	private HealthPaperActivity open() throws Exception {
		Intent intent = new Intent(AppFixture.context(), HealthPaperActivity.class).putExtra("userInfo",
				BaseApplication.getUserInfo());
		HealthPaperActivity activity = Robolectric.buildActivity(HealthPaperActivity.class, intent).setup().get();
		// Creating the screen triggers one fetch, so the first wait is for a count of 1.
		awaitFetches(1);
		return activity;
	}

	/**
	 * n is a running total since setUp, not a count per call, which is why successive clicks pass
	 * 2, 3, 4 and so on.
	 */
	private void awaitFetches(final int n) throws Exception {
		assertTrue(AppFixture.idleUntil(() -> fetches.get() >= n));
		// The screen's listener may still be running on that thread after the counter; join
		// returns only when the thread has ended.
		fetchThread.join();
		// An always-true condition: the call is made for its idling, not for the wait.
		AppFixture.idleUntil(() -> true);
	}

	/**
	 * Y values are truncated to int, giving strings like "[70, 90, 0, 0, 0, 0, 0]".
	 */
	private static String line(LineChartView chart, int index) {
		List<String> ys = new ArrayList<String>();
		for (PointValue p : chart.getLineChartData().getLines().get(index).getValues())
			ys.add(String.valueOf((int) p.getY()));
		return ys.toString();
	}

	private static String labels(LineChartView chart) {
		List<String> texts = new ArrayList<String>();
		for (AxisValue v : chart.getLineChartData().getAxisXBottom().getValues())
			texts.add(new String(v.getLabelAsChars()));
		return texts.toString();
	}

	private void click(HealthPaperActivity activity, int id, int fetch) throws Exception {
		activity.findViewById(id).performClick();
		awaitFetches(fetch);
	}

	private static boolean highlighted(HealthPaperActivity activity, int id) {
		// The cast assumes each range tab's background is a plain color. The selected tab is the
		// one drawn in tran_white.
		ColorDrawable bg = (ColorDrawable) activity.findViewById(id).getBackground();
		return bg.getColor() == activity.getResources().getColor(R.color.tran_white);
	}

	@Test
	public void chartsDrawStoredReadingsForEachRange() throws Exception {
		long t = 1451635200000L; // 2016-01-01 08:00 UTC
		// Two raw readings an hour apart are the newest data, so the week view shows them first
		// and pads the rest.
		store(0, "2016-01-01", t, 70, 120, 80);
		store(0, "2016-01-01", t + 3600000, 90, 140, 95);
		// Daily rows for 01-01 to 01-07 hold heart rates 61 to 67, systolic 111 to 117 and
		// diastolic 71 to 77.
		for (int d = 1; d <= 7; d++)
			store(2, "2016-01-0" + d, 0, 60 + d, 110 + d, 70 + d);
		// Monthly rows are keyed "yyyy-MM" and appear in the year view labelled "yy-MM".
		store(3, "2015-12", 0, 66, 118, 76);
		store(3, "2016-01", 0, 68, 122, 79);

		HealthPaperActivity activity = open();
		LineChartView hr = (LineChartView) activity.findViewById(R.id.health_paper_heartrate_rate_linechart);
		LineChartView bp = (LineChartView) activity.findViewById(R.id.health_paper_bloodpress_linechart);
		assertEquals("Ann", ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
		assertEquals("Phone: 13800000011", ((TextView) activity.findViewById(R.id.user_phone)).getText().toString());
		// week: the newest raw readings, oldest first, padded to 7 points
		assertEquals("[70, 90, 0, 0, 0, 0, 0]", line(hr, 0));
		assertEquals("[120, 140, 0, 0, 0, 0, 0]", line(bp, 0));
		assertEquals("[80, 95, 0, 0, 0, 0, 0]", line(bp, 1));
		SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
		assertEquals("[" + hhmm.format(t) + ", " + hhmm.format(t + 3600000) + ", , , , , ]", labels(hr));
		// The tops stay at 150 and 240 even though the highest readings here are 90 and 140.
		assertEquals(150f, hr.getCurrentViewport().top, 0f);
		assertEquals(240f, bp.getCurrentViewport().top, 0f);

		// month: the daily rows, every third one
		click(activity, R.id.health_paper_heartrate_month_tv, 2);
		assertTrue(highlighted(activity, R.id.health_paper_heartrate_month_tv));
		// Rows 1, 4 and 7 give 61, 64 and 67.
		assertEquals("[61, 64, 67]", line(hr, 0));
		assertEquals("[01-01, 01-04, 01-07]", labels(hr));
		click(activity, R.id.health_paper_bloodpress_month_tv, 3);
		assertEquals("[111, 114, 117]", line(bp, 0));

		// year: the monthly rows
		click(activity, R.id.health_paper_bloodpress_year_tv, 4);
		assertTrue(highlighted(activity, R.id.health_paper_bloodpress_year_tv));
		assertEquals("[118, 122]", line(bp, 0));
		assertEquals("[76, 79]", line(bp, 1));
		assertEquals("[15-12, 16-01]", labels(bp));
		// The heart rate chart keeps its own range; switching it back to week shows the raw
		// readings again, independent of the blood pressure tab.
		click(activity, R.id.health_paper_heartrate_week_tv, 5);
		assertEquals("[70, 90, 0, 0, 0, 0, 0]", line(hr, 0));
		click(activity, R.id.health_paper_heartrate_year_tv, 6);
		assertEquals("[66, 68]", line(hr, 0));
		click(activity, R.id.health_paper_bloodpress_week_tv, 7);
		assertEquals("[120, 140, 0, 0, 0, 0, 0]", line(bp, 0));
	}

	@Test
	public void chartsRefreshFromTheBackendReadingsAndSummaries() throws Exception {
		long t = 1451635200000L;
		int[][] readings = { { 70, 120, 80 }, { 80, 130, 90 } };
		// Readings go only to the backend, never to the local store, so anything the screen draws
		// must come from its fetches.
		for (int i = 0; i < 2; i++) {
			HealthsInfo info = new HealthsInfo();
			info.setTime(t + i * 3600000);
			info.setHeartRate(readings[i][0]);
			info.setSystolic(readings[i][1]);
			info.setDiastolic(readings[i][2]);
			AppFixture.api().uploadHealth(info);
		}
		HealthPaperActivity activity = open();
		LineChartView hr = (LineChartView) activity.findViewById(R.id.health_paper_heartrate_rate_linechart);
		LineChartView bp = (LineChartView) activity.findViewById(R.id.health_paper_bloodpress_linechart);
		assertEquals("[70, 80, 0, 0, 0, 0, 0]", line(hr, 0));
		assertEquals("[120, 130, 0, 0, 0, 0, 0]", line(bp, 0));
		assertEquals("[80, 90, 0, 0, 0, 0, 0]", line(bp, 1));
		click(activity, R.id.health_paper_bloodpress_month_tv, 2);
		// One point for 01-01 at 125, the mean of 120 and 130; diastolic gives 85 from 80 and 90.
		assertEquals("[125]", line(bp, 0));
		assertEquals("[85]", line(bp, 1));
		assertEquals("[01-01]", labels(bp));
	}

	@Test
	public void failedFetchIsRetriedTenTimesThenToasts() throws Exception {
		// Nothing listens on port 1, so every fetch fails.
		System.setProperty("foogy.api.url", "http://127.0.0.1:1");
		open();
		// Eleven fetches are the first one plus ten retries, and the toast follows the last
		// failure.
		awaitFetches(11);
		assertEquals("Failed to get data", ShadowToast.getTextOfLatestToast());
		assertEquals(11, fetches.get());
	}
}
