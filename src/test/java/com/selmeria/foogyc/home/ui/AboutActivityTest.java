/*
 * Robolectric tests for the About screen, reached the way a user would: from the main screen's
 * drawer. setUp logs a user in and opens the version preferences that the main screen's version
 * check writes. openAbout() waits until that check has stored "is_newversion", then clicks the
 * drawer entry and builds About from the intent the main screen started. The download test raises
 * the fixture backend's version field to "2" before the main screen starts, so its check sees a
 * newer version.
 */
package com.selmeria.foogyc.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.selmeria.foogyc.AppFixture;
import com.selmeria.foogyc.MainActivity;
import com.selmeria.foogyc.R;

import ideal.foogy.utils.FoogyApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** About, opened from the main screen's drawer: the version, and "check" with and without a newer one. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
	private SharedPreferences versions;

	@Before
	public void setUp() throws Exception {
		AppFixture.start();
		AppFixture.register("Ann", "13800000001");
		AppFixture.logIn("13800000001");
		// The test reads the same preference file the screens write to.
		versions = AppFixture.context().getSharedPreferences("foogyc_version_preferences", Context.MODE_PRIVATE);
	}

	@After
	public void tearDown() {
		AppFixture.stop();
	}

	/** Starts the main screen, waits for its version check and opens About from the drawer. */
	private AboutActivity openAbout() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The check completes asynchronously; opening About before the flag exists would let it
		// read an unsettled state.
		assertTrue(AppFixture.idleUntil(() -> versions.contains("is_newversion")));
		main.findViewById(R.id.menu_about_app_layout).performClick();
		return Robolectric.buildActivity(AboutActivity.class, AppFixture.nextStarted()).setup().get();
	}

	private static String text(AboutActivity about, int id) {
		return ((TextView) about.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheVersionAndSaysItIsCurrent() throws Exception {
		AboutActivity about = openAbout();
		// The installed version "1.0" is formatted into the label.
		assertEquals(about.getString(R.string.about_current_version, "1.0"), text(about, R.id.about_version_tv));
		about.findViewById(R.id.about_checkversion_btn).performClick();
		assertEquals(about.getString(R.string.is_new_version), AppFixture.lastToast());
	}

	@Test
	public void downloadsANewerVersionThroughTheDownloadManager() throws Exception {
		// Must be set before openAbout, because the main screen runs its check as it starts.
		ReflectionHelpers.setField(AppFixture.backend, "version", "2");
		AboutActivity about = openAbout();
		assertEquals(about.getString(R.string.checking_new_version), text(about, R.id.about_checkversion_btn));
		about.findViewById(R.id.about_checkversion_btn).performClick();
		assertEquals(about.getString(R.string.version_downloading), AppFixture.lastToast());
		// The default is true, so false proves the click wrote the flag.
		assertFalse(versions.getBoolean("is_newversion", true));
		DownloadManager.Request request = shadowOf((DownloadManager) about.getSystemService(Context.DOWNLOAD_SERVICE))
				.getRequest(versions.getLong("download_id", -1));
		assertEquals(FoogyApi.getBaseUrl() + "/uploads/foogyc.apk", shadowOf(request).getUri().toString());
		// The file name is "foogyc_update_" followed by eight digits.
		assertTrue(shadowOf(request).getDestination().getPath().matches(".*/foogyc_update_\\d{8}\\.apk"));
	}
}
