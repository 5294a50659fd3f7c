/*
 * Opens a reminder from the synced list into the edit screen and checks that the person and memo
 * rows only toast that they cannot be edited. It then changes name, time and repeat and follows
 * the update to the list, the backend, Bob's inbox and the local store. The edit screen is built
 * from the intent the list's item click started, and its result is fed back to the list with
 * receiveResult.
 */
package com.selmeria.foogyc.remind.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.selmeria.foogyc.AppFixture;
import com.selmeria.foogyc.R;
import com.yzx.api.UCSService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ideal.foogy.unit.UserInfo;

/** Editing a reminder from the list: name, time and repeat change; person and memo stay locked. */
@RunWith(RobolectricTestRunner.class)
public class RemindEditActivityTest {
	private UserInfo bob;

	@Before
	public void setUp() throws Exception {
		AppFixture.start();
		bob = RemindSetup.annWithFriendBob();
	}

	@After
	public void tearDown() {
		UCSService.uninit();
		AppFixture.stop();
	}

	@Test
	public void editChangesNameTimeAndRepeatEverywhere() throws Exception {
		// The backend id is kept to check that the update goes out under the same id.
		long id = RemindSetup.remindOnBackend(bob.getUserId(), "Pills", "2030-01-01 08:00:00");
		RemindActivity list = RemindSetup.openSynced("[Pills]");
		((ListView) list.findViewById(R.id.remind_lists)).performItemClick(null, 0, 0);
		Intent editIntent = shadowOf(list).getNextStartedActivity();
		final RemindEditActivity edit = Robolectric.buildActivity(RemindEditActivity.class, editIntent).setup().get();

		edit.findViewById(R.id.remind_user_layout).performClick();
		assertEquals(edit.getString(R.string.remind_no_allow_edit), AppFixture.lastToast());
		edit.findViewById(R.id.remind_record_layout).performClick();
		assertEquals(edit.getString(R.string.remind_no_allow_edit), AppFixture.lastToast());

		EditText name = (EditText) edit.findViewById(R.id.remind_add_name_editv);
		// The name field is prefilled from the chosen reminder.
		assertEquals("Pills", name.getText().toString());
		name.setText("Pills at noon");
		((TimePicker) edit.findViewById(R.id.remind_add_timepicker)).setHour(12);
		((TimePicker) edit.findViewById(R.id.remind_add_timepicker)).setMinute(15);
		((Spinner) edit.findViewById(R.id.remind_add_repeat_sp)).setSelection(2);
		edit.findViewById(R.id.remind_add_confirm_tv).performClick();
		assertTrue(AppFixture.idleUntil(() -> edit.isFinishing()));
		assertEquals(edit.getString(R.string.update_remind_succ), AppFixture.lastToast());
		shadowOf(list).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("[Pills at noon]", RemindSetup.names(list));

		JSONObject saved = new JSONArray(AppFixture.api().loadReminderEvents().body).getJSONObject(0);
		// Only the time of day changes: the date of the original 2030-01-01 08:00:00 stays, giving
		// 2030-01-01 12:15:00. Spinner position 2 is sent as repeat_type "2", and the remindee is
		// still Bob.
		assertEquals("2030-01-01 12:15:00", saved.getString("remind_time"));
		assertEquals("2", saved.getString("repeat_type"));
		assertEquals(bob.getUserId(), saved.getLong("remindee_id"));
		assertEquals("remind_event", RemindSetup.bobsInbox.get(0).getString("type"));
		assertEquals(id, RemindSetup.bobsInbox.get(0).getLong("id"));
		assertEquals("Pills at noon", RemindSetup.bobsInbox.get(0).getString("name"));
		// Editing updates the stored row in place rather than adding a second one.
		assertEquals(1, RemindSetup.db().getReminders(0, 0).size());
	}
}
