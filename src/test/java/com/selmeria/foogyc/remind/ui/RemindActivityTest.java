/*
 * Drives the reminder list screen under Robolectric against the fixture backend, with Ann logged
 * in and Bob as her friend from RemindSetup. Each test opens RemindActivity and waits with
 * AppFixture.idleUntil for background work to settle. It then checks the shown rows, the local
 * DbManager store, the backend's event list and Bob's inbox. The private helpers wrap the gestures
 * the tests repeat: opening the person picker, and a long press on the first row followed by the
 * confirm button of the dialog it opens. setUp starts the fixture before building the friends, and
 * tearDown uninitialises the UCS SDK before stopping the fixture.
 */
package com.selmeria.foogyc.remind.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selmeria.foogyc.AppFixture;
import com.selmeria.foogyc.BaseApplication;
import com.selmeria.foogyc.MainActivity;
import com.selmeria.foogyc.R;
import com.selmeria.foogyc.remind.RemindInfo;
import com.yzx.api.UCSService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ideal.foogy.unit.AccountInfo;
import ideal.foogy.unit.UserInfo;
import ideal.foogy.utils.FoogyApi;

/** The reminder list: stored then the backend's, the filter by person, and deleting (long press → confirm). */
@RunWith(RobolectricTestRunner.class)
public class RemindActivityTest {
	/**
	 * The other person the reminders are set for, returned by RemindSetup.annWithFriendBob.
	 */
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

	/**
	 * Counts the stored reminders whose name matches exactly, over what getReminders(0, 0)
	 * returns. A count of 1 after a second sync shows a row was replaced rather than stored twice.
	 */
	private static int storedRows(String name) {
		int n = 0;
		for (RemindInfo r : RemindSetup.db().getReminders(0, 0))
			n += r.getName().equals(name) ? 1 : 0;
		return n;
	}

	/**
	 * Taps the person selector, which starts the picker, then lets RemindSetup finish that picker
	 * at position. A negative position backs out of it, which returns the list to all people.
	 */
	private static void pickPerson(RemindActivity list, int position) {
		list.findViewById(R.id.remind_user_select_layout).performClick();
		RemindSetup.pickPerson(list, position);
	}

	/**
	 * Calls the list's long-click listener directly for row 0 (no row view is needed, so null). It
	 * then clicks confirm on the latest dialog, which is the delete confirmation the long press
	 * opened.
	 */
	private static void deleteFirstRow(RemindActivity list) {
		ListView rows = (ListView) list.findViewById(R.id.remind_lists);
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_tv).performClick();
	}

	@Test
	public void emptyListShowsItsView() throws Exception {
		final RemindActivity list = Robolectric.setupActivity(RemindActivity.class);
		// With nothing stored and nothing on the backend, the empty view becomes visible once
		// loading ends; idleUntil returns true once its condition holds.
		assertTrue(AppFixture.idleUntil(() -> list.findViewById(R.id.remind_list_nomsg).getVisibility() == View.VISIBLE));
	}

	@Test
	public void storedRemindersShowFirstThenTheBackendsWithoutDuplicates() throws Exception {
		// A reminder saved only in the local store, with a fixed id of its own.
		RemindInfo stored = new RemindInfo();
		stored.setId(999);
		stored.setName("Old");
		stored.setRemindeeId(bob.getUserId());
		stored.setDateTime("2030-01-01 07:00:00");
		RemindSetup.db().saveReminder(stored);
		RemindSetup.remindOnBackend(bob.getUserId(), "Pills", "2030-01-01 08:00:00");

		// With the base URL on a local port the backend is not on, the backend load fails, so only
		// the stored reminder shows; stored rows therefore appear without any backend answer.
		System.setProperty(FoogyApi.BASE_URL_PROPERTY, "http://127.0.0.1:1");
		assertEquals("[Old]", RemindSetup.names(Robolectric.setupActivity(RemindActivity.class)));
		// Back on the fixture backend, the list is opened the way the app does, from
		// MainActivity's alarm entry, so it gets the intent MainActivity starts.
		System.setProperty(FoogyApi.BASE_URL_PROPERTY, "http://127.0.0.1:" + AppFixture.backend.getPort());
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.menu_event_alarm_layout).performClick();
		final RemindActivity list = Robolectric.buildActivity(RemindActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// Once synced, the list shows only the backend's Pills (the local-only Old is no longer
		// displayed), and Pills has been stored exactly once.
		assertTrue(AppFixture.idleUntil(() -> RemindSetup.names(list).equals("[Pills]") && storedRows("Pills") == 1));
		assertEquals(View.INVISIBLE, list.findViewById(R.id.remind_list_nomsg).getVisibility());
		// getView with no convertView and no parent builds a fresh row, which is enough to read
		// its time label.
		View row = ((ListView) list.findViewById(R.id.remind_lists)).getAdapter().getView(0, null, null);
		assertEquals("2030-01-01 08:00:00", ((TextView) row.findViewById(R.id.remind_list_item_time_tv)).getText());

		// Every sync stores the backend's list again: its rows are replaced, not added twice.
		RemindSetup.remindOnBackend(bob.getUserId(), "Walk", "2030-01-01 09:00:00");
		// Opening the list again syncs again. Pills stays stored once and the local-only Old
		// survives, so a sync rewrites the backend's rows without clearing the others.
		final RemindActivity again = Robolectric.setupActivity(RemindActivity.class);
		assertTrue(AppFixture.idleUntil(() -> RemindSetup.names(again).equals("[Pills, Walk]") && storedRows("Walk") == 1));
		assertEquals(1, storedRows("Pills"));
		assertEquals(1, storedRows("Old"));
	}

	@Test
	public void filterByPersonAndBackToAll() throws Exception {
		RemindSetup.remindOnBackend(bob.getUserId(), "Pills", "2030-01-01 08:00:00");
		RemindSetup.remindOnBackend(BaseApplication.getUserInfo().getUserId(), "Gym", "2030-01-01 18:00:00");
		// Pills is for Bob and Gym for Ann herself, so the all-people view shows both.
		RemindActivity list = RemindSetup.openSynced("[Pills, Gym]");
		TextView person = (TextView) list.findViewById(R.id.remind_user_tv);

		// Position 0 in the picker is Bob; the label shows his name and the list narrows to his
		// reminder.
		pickPerson(list, 0);
		assertEquals("Bob", person.getText().toString());
		assertEquals("[Pills]", RemindSetup.names(list));

		// Backing out of the picker resets the label to the all-users tip and shows both reminders
		// again.
		pickPerson(list, -1);
		assertEquals(list.getString(R.string.remind_allusers_tip), person.getText().toString());
		assertEquals("[Pills, Gym]", RemindSetup.names(list));
	}

	@Test
	public void deleteRemovesTheReminderEverywhereAndTellsThePerson() throws Exception {
		// The backend id is kept to match it against the delete event Bob receives.
		long id = RemindSetup.remindOnBackend(bob.getUserId(), "Pills", "2030-01-01 08:00:00");
		final RemindActivity list = RemindSetup.openSynced("[Pills]");

		deleteFirstRow(list);
		// Waits for both the row's removal and the IM message to Bob before checking the store,
		// the backend and the message's type and id.
		assertTrue(AppFixture.idleUntil(() -> RemindSetup.names(list).equals("[]") && !RemindSetup.bobsInbox.isEmpty()));
		assertEquals(list.getString(R.string.delete_remind_succ), AppFixture.lastToast());
		assertEquals(View.VISIBLE, list.findViewById(R.id.remind_list_nomsg).getVisibility());
		assertEquals(0, RemindSetup.db().getReminders(0, 0).size());
		assertEquals("[]", AppFixture.api().loadReminderEvents().body);
		assertEquals("delete_remind_event", RemindSetup.bobsInbox.get(0).getString("type"));
		assertEquals(id, RemindSetup.bobsInbox.get(0).getLong("id"));
	}

	@Test
	public void deleteWithAPersonShownReloadsOnlyThatPersonsStoredList() throws Exception {
		RemindSetup.remindOnBackend(bob.getUserId(), "Pills", "2030-01-01 08:00:00");
		RemindSetup.remindOnBackend(bob.getUserId(), "Walk", "2030-01-01 09:00:00");
		final RemindActivity list = RemindSetup.openSynced("[Pills, Walk]");
		// With Bob picked, the list is filtered to him before the delete.
		pickPerson(list, 0);

		deleteFirstRow(list);
		assertTrue(AppFixture.idleUntil(() -> RemindSetup.names(list).equals("[Walk]")));
		// After the row disappears, the test waits another half second and checks again. A late
		// reload that brought back the deleted row or added other rows would fail here.
		final long settled = System.currentTimeMillis() + 500;
		AppFixture.idleUntil(() -> System.currentTimeMillis() > settled);
		assertEquals("[Walk]", RemindSetup.names(list));
		assertEquals(1, storedRows("Walk"));
		// Only Pills was deleted; Walk stays both in the store and on the backend.
		assertTrue(AppFixture.api().loadReminderEvents().body.contains("Walk"));
	}

	@Test
	public void failedDeleteClosesTheProgressDialogAndKeepsTheRow() throws Exception {
		RemindSetup.remindOnBackend(bob.getUserId(), "Pills", "2030-01-01 08:00:00");
		final RemindActivity list = RemindSetup.openSynced("[Pills]");
		// Storing a token the backend does not know makes the delete request fail.
		AccountInfo account = RemindSetup.db().getAccount();
		account.setToken("expired");
		RemindSetup.db().updateAccount(account);

		deleteFirstRow(list);
		// The latest dialog after confirming is the progress dialog. It shows while the request
		// runs and closes on failure, leaving the row both displayed and stored.
		final Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertTrue(AppFixture.idleUntil(() -> !progress.isShowing()));
		assertEquals("[Pills]", RemindSetup.names(list));
		assertEquals(1, storedRows("Pills"));
	}
}
