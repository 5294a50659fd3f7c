/*
 * Robolectric tests for the blood pressure result screen. open() builds the screen from one fixed
 * reading, stored() reads it back from the local store, uploadedReadings() counts what the backend
 * holds, and markerShift() measures where a level marker's animation ends. setUp logs a user in
 * and adds a listener that counts code-41 responses in uploads and restores the saved backend URL
 * once that count reaches failures. The retry tests point the base URL property at an unreachable
 * port before opening the screen, so the first attempts fail until the listener puts the real URL
 * back.
 */
package com.selmeria.foogyc.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.selmeria.foogyc.AppFixture;
import com.selmeria.foogyc.R;

import ideal.foogy.api.ModelParser;
import ideal.foogy.unit.HealthsInfo;
import ideal.foogy.unit.UserInfo;
import ideal.foogy.utils.DbManager;
import ideal.foogy.utils.FoogyApi;
import ideal.foogy.utils.ResponseCallback;
import ideal.foogy.utils.ResponseData;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The measured reading: stored, shown with its level markers, uploaded (retried on failure) and marked synced. */
@RunWith(RobolectricTestRunner.class)
public class BloodPressureTestResultActivityTest {
	private UserInfo me;
	private String backendUrl;
	/**
	 * Incremented by the listener and read by the tests as the number of upload attempts.
	 */
	private final AtomicInteger uploads = new AtomicInteger();
	/**
	 * Left at 0 in the first test, where the URL is never broken: the first increment already
	 * gives 1, so the reset branch never fires.
	 */
	private int failures;

	@Before
	public void setUp() throws Exception {
		AppFixture.start();
		AppFixture.register("Ann", "13800000021");
		me = AppFixture.logIn("13800000021");
		// Saved before any test overrides the property, so the listener has the real URL to put
		// back.
		backendUrl = FoogyApi.getBaseUrl();
		// Runs before the screen's own listener: after the given number of failed uploads the backend is back.
		AppFixture.api().addListener(new ResponseCallback() {
			@Override
			public void onResponse(int code, ResponseData data) {
				// The && short-circuits, so only code-41 responses are counted. With failures = 3,
				// the third failed attempt restores the URL and the fourth reaches the backend.
				if (code == 41 && uploads.incrementAndGet() == failures)
					System.setProperty(FoogyApi.BASE_URL_PROPERTY, backendUrl);
			}
		});
	}

	@After
	public void tearDown() {
		AppFixture.stop();
	}

	/**
	 * The reading 128/82 at 72 bpm travels as the "BloodPressureInfo" extra, and setup() runs the
	 * screen through create, start and resume.
	 */
	private BloodPressureTestResultActivity open() {
		HealthsInfo info = new HealthsInfo();
		info.setUserId(me.getUserId());
		info.setDate("2016-01-01");
		info.setTime(1451635200000L);
		info.setSystolic(128);
		info.setDiastolic(82);
		info.setHeartRate(72);
		Intent intent = new Intent(AppFixture.context(), BloodPressureTestResultActivity.class)
				.putExtra("BloodPressureInfo", info);
		return Robolectric.buildActivity(BloodPressureTestResultActivity.class, intent).setup().get();
	}

	private List<HealthsInfo> stored() {
		// Tests treat element 0 as the one reading the screen saved and check its syn flag for the
		// synced state.
		return DbManager.getInstance(AppFixture.context()).getHealthRecords(0, 1, me.getUserId());
	}

	private int uploadedReadings() {
		// Goes through the fixture's API client rather than the screen, so it counts what actually
		// reached the backend.
		return ModelParser.parseHealthsInfoList(AppFixture.api().loadUserHealths(1, 10).body, 0, 0).size();
	}

	/** Where the marker's animation ends, relative to where it starts. */
	private static float markerShift(BloodPressureTestResultActivity activity, int id) {
		View icon = activity.findViewById(id);
		Animation animation = icon.getAnimation();
		// The icon's own size is the object size and 0, 0 the parent size; only the horizontal
		// translation is read afterwards.
		animation.initialize(icon.getWidth(), icon.getHeight(), 0, 0);
		Transformation end = new Transformation();
		// Starting at 0 and sampling at getDuration() yields the transformation at the animation's
		// end, whatever its duration.
		animation.setStartTime(0);
		animation.getTransformation(animation.getDuration(), end);
		float[] values = new float[9];
		end.getMatrix().getValues(values);
		return values[Matrix.MTRANS_X];
	}

	@Test
	public void readingIsStoredShownWithLevelsAndUploaded() throws Exception {
		final BloodPressureTestResultActivity activity = open();
		assertEquals("128", ((TextView) activity.findViewById(R.id.mr_hp_tv)).getText().toString());
		assertEquals("82", ((TextView) activity.findViewById(R.id.mr_lp_tv)).getText().toString());
		assertEquals("72", ((TextView) activity.findViewById(R.id.mr_heart_rate_tv)).getText().toString());

		assertTrue(AppFixture.idleUntil(() -> stored().get(0).getSyn() == 1));
		assertEquals(1, stored().size());
		assertEquals(1, uploadedReadings());

		// Delivered by hand before the markers' layouts and animations are measured.
		activity.onWindowFocusChanged(true);
		int hrSegment = activity.findViewById(R.id.mr_hr_layout).getWidth() / 3;
		int hrIcon = activity.findViewById(R.id.mr_hr_icon_iv).getWidth();
		assertTrue(hrSegment > 0);
		// 72 bpm: the middle of three segments
		assertEquals(hrSegment / 2 + hrSegment - hrIcon / 2, markerShift(activity, R.id.mr_hr_icon_iv), 0.5f);
		// 128/82: the third of six segments
		int bpSegment = activity.findViewById(R.id.mv_bp_layout).getWidth() / 6;
		int bpIcon = activity.findViewById(R.id.mv_bp_icon_iv).getWidth();
		// With 100-wide segments and a 20-wide icon: 50 + 200 - 10 = 240.
		assertEquals(bpSegment / 2 + 2 * bpSegment - bpIcon / 2, markerShift(activity, R.id.mv_bp_icon_iv), 0.5f);
	}

	@Test
	public void failedUploadIsRetriedUntilItIsSynced() throws Exception {
		failures = 3;
		System.setProperty(FoogyApi.BASE_URL_PROPERTY, "http://127.0.0.1:1");
		open();
		assertTrue(AppFixture.idleUntil(() -> stored().get(0).getSyn() == 1));
		// Three failed attempts, then one success after the URL is restored, give 4 attempts and
		// exactly one stored upload.
		assertEquals(4, uploads.get());
		assertEquals(1, uploadedReadings());
	}

	@Test
	public void uploadGivesUpAfterTenRetries() throws Exception {
		// 99 is never reached, so the URL stays unreachable for the whole test.
		failures = 99;
		System.setProperty(FoogyApi.BASE_URL_PROPERTY, "http://127.0.0.1:1");
		open();
		// 11 attempts are the first upload plus ten retries.
		assertTrue(AppFixture.idleUntil(() -> uploads.get() == 11));
		// The pause gives a twelfth attempt time to appear; the next assert shows none did and the
		// row stays unsynced.
		Thread.sleep(300);
		assertEquals(11, uploads.get());
		assertEquals(0, stored().get(0).getSyn());
	}
}
