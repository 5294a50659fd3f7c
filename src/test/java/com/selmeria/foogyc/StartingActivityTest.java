/*
 * Checks where StartingActivity routes, each time finishing itself. It starts GuideActivity when
 * the first_run default preference is unset, UserLogin when first_run is false and no one is
 * logged in, and MainActivity when an account is logged in.
 */
package com.selmeria.foogyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The launcher's routing: first run to the guide, then the login screen, or the main screen when logged in. */
@RunWith(RobolectricTestRunner.class)
public class StartingActivityTest {

	@Before
	public void setUp() throws Exception {
		AppFixture.start();
	}

	@After
	public void tearDown() {
		AppFixture.stop();
	}

	/**
	 * first_run is written only for later runs, so a first run relies on the preference being
	 * absent. The route is read only after one second of main-looper time has run.
	 */
	private String route(boolean firstRun) {
		if (!firstRun) {
			PreferenceManager.getDefaultSharedPreferences(AppFixture.context()).edit().putBoolean("first_run", false)
					.commit();
		}
		StartingActivity activity = Robolectric.setupActivity(StartingActivity.class);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(activity.isFinishing());
		return AppFixture.nextStarted().getComponent().getClassName();
	}

	@Test
	public void firstRunOpensTheGuide() {
		assertEquals(GuideActivity.class.getName(), route(true));
	}

	@Test
	public void laterRunWithoutLoginOpensTheLoginScreen() {
		assertEquals(UserLogin.class.getName(), route(false));
	}

	@Test
	public void laterRunLoggedInOpensTheMainScreen() {
		AppFixture.register("Ann", "13800000001");
		AppFixture.logIn("13800000001");
		assertEquals(MainActivity.class.getName(), route(false));
	}
}
