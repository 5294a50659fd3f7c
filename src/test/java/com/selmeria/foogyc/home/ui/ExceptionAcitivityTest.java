/*
 * Robolectric tests for the alarm screen shown when a friend sends an SOS (mode 0) or a health
 * exception (mode 1, with type and value). open() only creates the screen. awaitDismiss() runs
 * after every test and polls until notification 0 is gone, which happens when the screen's 5 s
 * dismiss timer cancels it. The SOS test calls awaitDismiss() itself so it can assert the
 * cancellation; the run in @After then returns at once.
 */
package com.selmeria.foogyc.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.TextView;

import com.selmeria.foogyc.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The alarm screen for a friend's SOS or health exception: text, loud notification cancelled after 5 s, closed by its buttons. */
@RunWith(RobolectricTestRunner.class)
public class ExceptionAcitivityTest {

	/** Created only: its notification lasts 5 s, which the first layout of a run can outlast. */
	private static ExceptionAcitivity open(Intent intent) {
		// setClass changes the given intent and returns it, so callers pass only extras.
		return Robolectric.buildActivity(ExceptionAcitivity.class,
				intent.setClass(RuntimeEnvironment.getApplication(), ExceptionAcitivity.class)).create().get();
	}

	/** Waits for the screens' 5 s dismiss timers to cancel notification 0 (so none outlives its test). */
	@After
	public void awaitDismiss() throws InterruptedException {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The loop polls at most 100 times at 100 ms, about 10 s. It stops early once the
		// notification is gone and does not fail if it never goes.
		for (int i = 0; i < 100 && shadowOf(manager).getNotification(0) != null; i++) {
			Thread.sleep(100);
		}
	}

	private static String text(ExceptionAcitivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void sosShowsWhoCallsWithTheSosSoundAtFullVolumeAndConfirmCloses() throws Exception {
		ExceptionAcitivity activity = open(new Intent().putExtra("mode", 0).putExtra("from_name", "Bob"));
		assertEquals(activity.getString(R.string.sos_receive_title), text(activity, R.id.exception_receive_title));
		assertEquals(activity.getString(R.string.sos_receive_content, "Bob"), text(activity, R.id.exception_receive_content));
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(0);
		// The sound URI ends in "/" plus the resource id of R.raw.sos.
		assertTrue(notification.sound.toString().endsWith("/" + R.raw.sos));
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// Stream 5 must be at its maximum volume after the screen is created.
		assertEquals(audio.getStreamMaxVolume(5), audio.getStreamVolume(5));
		activity.findViewById(R.id.exception_receive_confirm_tv).performClick();
		assertTrue(activity.isFinishing());
		// Waiting here means the next assert sees the timer's cancellation and not a race with it.
		awaitDismiss();
		assertNull(shadowOf(manager).getNotification(0));
	}

	@Test
	public void healthExceptionsTellTheReadingAndCancelCloses() {
		ExceptionAcitivity activity = open(new Intent().putExtra("mode", 1).putExtra("from_name", "Bob")
				.putExtra("type", 0).putExtra("value", 120));
		assertEquals(activity.getString(R.string.exception_receive_title), text(activity, R.id.exception_receive_title));
		// Type 0 with value 120 uses the "rate fast" wording.
		assertEquals(activity.getString(R.string.heartrate_exception_receive_content, "Bob", 120,
				activity.getString(R.string.heartrate_exception_rate_fast)), text(activity, R.id.exception_receive_content));
		activity.findViewById(R.id.exception_receive_cancel_tv).performClick();
		assertTrue(activity.isFinishing());

		// A second screen is created in the same test while the first is finishing.
		activity = open(new Intent().putExtra("mode", 1).putExtra("from_name", "Bob").putExtra("type", 2)
				.putExtra("value", 80));
		// Type 2 at 80 is reported as "Lightly polluted", a literal string rather than a resource.
		assertEquals(activity.getString(R.string.indoor_pm25_exception_receive_content, "Bob", 80, "Lightly polluted"),
				text(activity, R.id.exception_receive_content));
	}
}
