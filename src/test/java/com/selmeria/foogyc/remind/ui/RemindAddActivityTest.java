/*
 * Exercises the screen that creates a reminder and the recording dialog it opens, under
 * Robolectric with the fixture backend and Ann and Bob from RemindSetup. Tests fill the form's
 * widgets directly, pick Bob through the picker and drive the recorder by repeated taps on its
 * confirm button. They then check the toast, the backend's saved event, Bob's inbox and the local
 * store. setUp reports external storage as mounted so the recorder can create its file, and memo()
 * writes bytes into that file once recording has begun. Timed looper idling with ShadowLooper
 * drives the recorder's countdown and playback.
 */
package com.selmeria.foogyc.remind.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.selmeria.foogyc.AppFixture;
import com.selmeria.foogyc.R;
import com.yzx.api.UCSService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import ideal.foogy.unit.UserInfo;
import ideal.foogy.utils.DbManager;

/** Adding a reminder (name, time, repeat, person, voice memo) and the RecordDialog it records the memo in. */
@RunWith(RobolectricTestRunner.class)
public class RemindAddActivityTest {
	private UserInfo bob;

	@Before
	public void setUp() throws Exception {
		AppFixture.start();
		bob = RemindSetup.annWithFriendBob();
		// Every test starts with mounted storage; confirmWithoutARecordingSaysSo switches it to
		// removed.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		UCSService.uninit();
		AppFixture.stop();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static void tap(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
	}

	private static String str(int id) {
		return AppFixture.context().getString(id);
	}

	private static int background(Dialog dialog, int id) {
		// Returns the drawable resource id a view's background was built from, which tells the
		// play button's mic_play and mic_stop states apart.
		return shadowOf(dialog.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** The file the microphone writes to, with a few bytes standing in for the voice. */
	private static File memo() throws Exception {
		// Expects exactly one file in the Foogyc folder of external storage, the one the recorder
		// created when recording began; the assertion fails if there are none or several.
		File[] files = new File(Environment.getExternalStorageDirectory(), "Foogyc").listFiles();
		assertEquals(1, files.length);
		FileOutputStream out = new FileOutputStream(files[0]);
		out.write("voice".getBytes());
		out.close();
		return files[0];
	}

	private static Dialog openRecorder(RemindAddActivity add) {
		// Clicks the record row and returns the latest dialog, which is the recorder it opened.
		add.findViewById(R.id.remind_record_layout).performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void addWithAVoiceMemoReachesTheBackendThePersonAndTheList() throws Exception {
		// Starts from the list so the add screen's result can be fed back to it and the list's
		// reaction checked.
		RemindActivity list = Robolectric.setupActivity(RemindActivity.class);
		list.findViewById(R.id.remind_add_layout).performClick();
		Intent addIntent = shadowOf(list).getNextStartedActivity();
		final RemindAddActivity add = Robolectric.buildActivity(RemindAddActivity.class, addIntent).setup().get();
		((EditText) add.findViewById(R.id.remind_add_name_editv)).setText("Walk");
		((TimePicker) add.findViewById(R.id.remind_add_timepicker)).setHour(8);
		((TimePicker) add.findViewById(R.id.remind_add_timepicker)).setMinute(30);
		((Spinner) add.findViewById(R.id.remind_add_repeat_sp)).setSelection(1);
		add.findViewById(R.id.remind_user_layout).performClick();
		// Opens the picker from the person row and chooses its first row, Bob.
		RemindSetup.pickPerson(add, 0);

		Dialog recorder = openRecorder(add);
		// Three confirm taps: the first starts recording (creating the file memo() then fills),
		// the second ends it, and the third accepts the memo and closes the dialog. After that the
		// record row shows the file's name.
		tap(recorder, R.id.dialog_confirm_tv);
		File memo = memo();
		tap(recorder, R.id.dialog_confirm_tv);
		tap(recorder, R.id.dialog_confirm_tv);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(recorder.isShowing());
		assertEquals(memo.getName(), ((TextView) add.findViewById(R.id.remind_record_name_tv)).getText().toString());

		add.findViewById(R.id.remind_add_confirm_tv).performClick();
		// Confirm runs the upload and save in the background; the test waits until the screen
		// finishes and then reads the success toast.
		assertTrue(AppFixture.idleUntil(() -> add.isFinishing()));
		assertEquals(add.getString(R.string.add_remind_succ), AppFixture.lastToast());
		// Hands the add screen's result back to the list, which then shows Bob as the selected
		// person and lists the new reminder.
		shadowOf(list).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		assertEquals("Bob", ((TextView) list.findViewById(R.id.remind_user_tv)).getText().toString());
		assertEquals("[Walk]", RemindSetup.names(list));

		JSONObject saved = new JSONArray(AppFixture.api().loadReminderEvents().body).getJSONObject(0);
		assertEquals(bob.getUserId(), saved.getLong("remindee_id"));
		// Only hour and minute were set, so only the time part of remind_time is checked. The
		// spinner's position 1 is sent as repeat_type "1", and the uploaded memo's URL ends with
		// the file's name.
		assertTrue(saved.getString("remind_time").endsWith(" 08:30:00"));
		assertEquals("1", saved.getString("repeat_type"));
		assertTrue(saved.getJSONObject("ringtone").getString("url").endsWith("/" + memo.getName()));
		// Bob's IM client received a remind_event carrying the backend id and the name.
		JSONObject event = RemindSetup.bobsInbox.get(0);
		assertEquals("remind_event", event.getString("type"));
		assertEquals(saved.getLong("id"), event.getLong("id"));
		assertEquals("Walk", event.getString("name"));
		assertEquals("Bob", DbManager.getInstance(add).getRemindersByUser(bob.getUserId()).get(0).getRingtone());
	}

	@Test
	public void addIsRefusedWithoutAPersonOrANetwork() throws Exception {
		// Without a picked person, confirm stops at a toast asking for one.
		RemindAddActivity add = Robolectric.setupActivity(RemindAddActivity.class);
		((EditText) add.findViewById(R.id.remind_add_name_editv)).setText("Walk");
		add.findViewById(R.id.remind_add_confirm_tv).performClick();
		assertEquals(add.getString(R.string.remind_to_user_select), AppFixture.lastToast());

		// remindeeId is set directly to skip the picker. A null active network then stops confirm
		// at the Wi-Fi check toast, without finishing the screen and without creating anything on
		// the backend.
		add.remindeeId = bob.getUserId();
		shadowOf((ConnectivityManager) add.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		add.findViewById(R.id.remind_add_confirm_tv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(add.getString(R.string.checkwifi), AppFixture.lastToast());
		assertFalse(add.isFinishing());
		assertEquals("[]", AppFixture.api().loadReminderEvents().body);
	}

	@Test
	public void voiceMemoStopsAfterTwentySecondsPlaysAndCancelDeletesIt() throws Exception {
		Dialog recorder = openRecorder(Robolectric.setupActivity(RemindAddActivity.class));
		// The countdown starts at 20 seconds.
		assertEquals("20 s", text(recorder, R.id.dialog_time_tv));
		tap(recorder, R.id.dialog_confirm_tv);
		File memo = memo();
		// After 19 seconds of recording one or two seconds remain, depending on where the ticks
		// fall, and the confirm button now offers to end.
		ShadowLooper.idleMainLooper(19, TimeUnit.SECONDS);
		assertTrue(text(recorder, R.id.dialog_time_tv).matches("[12] s"));
		assertEquals(str(R.string.remind_confirm_end), text(recorder, R.id.dialog_confirm_tv));
		// Two more seconds pass the 20-second limit, so recording stops by itself: the time label
		// shows the end tip and the button reads confirm again.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(str(R.string.remind_record_end_tip), text(recorder, R.id.dialog_time_tv));
		assertEquals(str(R.string.confirm), text(recorder, R.id.dialog_confirm_tv));

		// Registers the memo's path with the media player shadow as a 2000 ms clip that prepares
		// with no delay, so playback can start and finish.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(memo.getAbsolutePath()),
				new ShadowMediaPlayer.MediaInfo(2000, 0));
		// Playing switches the button to mic_stop and the title to the playing tip. After 3
		// seconds the 2-second clip has ended and the button is back to mic_play, and a further
		// tap plays it again.
		tap(recorder, R.id.dialog_record_speak_play_img);
		assertEquals(R.drawable.mic_stop, background(recorder, R.id.dialog_record_speak_play_img));
		assertEquals(str(R.string.remind_record_playing_tip), text(recorder, R.id.dialog_title_tv));
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(R.drawable.mic_play, background(recorder, R.id.dialog_record_speak_play_img));
		tap(recorder, R.id.dialog_record_speak_play_img);
		assertEquals(R.drawable.mic_stop, background(recorder, R.id.dialog_record_speak_play_img));

		// Cancel closes the dialog and deletes the recorded file.
		tap(recorder, R.id.dialog_cancel_tv);
		assertFalse(recorder.isShowing());
		assertFalse(memo.exists());
	}

	@Test
	public void backKeyWhileRecordingStopsAndDeletesTheMemo() throws Exception {
		Dialog recorder = openRecorder(Robolectric.setupActivity(RemindAddActivity.class));
		tap(recorder, R.id.dialog_confirm_tv);
		File memo = memo();
		// Back while recording closes the dialog and deletes the file, just as cancel does after
		// recording.
		recorder.onBackPressed();
		assertFalse(recorder.isShowing());
		assertFalse(memo.exists());
	}

	@Test
	public void confirmWithoutARecordingSaysSo() {
		// With storage removed no file can be recorded, so the three taps that would otherwise
		// start, end and accept end in the failure toast, with the dialog still open.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Dialog recorder = openRecorder(Robolectric.setupActivity(RemindAddActivity.class));
		for (int i = 0; i < 3; i++)
			tap(recorder, R.id.dialog_confirm_tv);
		assertEquals(str(R.string.add_record_fail), AppFixture.lastToast());
		assertTrue(recorder.isShowing());
	}
}
