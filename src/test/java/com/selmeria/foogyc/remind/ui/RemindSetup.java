package com.selmeria.foogyc.remind.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.selmeria.foogyc.AppFixture;
import com.selmeria.foogyc.FriendFixture;
import com.selmeria.foogyc.R;
import com.selmeria.foogyc.home.ui.HousekeeperActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import ideal.foogy.unit.UserInfo;
import ideal.foogy.utils.DbManager;

/** Ann logged in with her friend Bob (stored among her contacts), whose IM client collects what it receives. */
class RemindSetup {
	/**
	 * Replaced by every annWithFriendBob call, so each test reads its own Bob's messages.
	 */
	static List<JSONObject> bobsInbox;

	static UserInfo annWithFriendBob() {
		FriendFixture users = new FriendFixture();
		users.befriend();
		bobsInbox = users.bobInbox;
		return users.bob;
	}

	/** The reminder Ann sets on the backend, as another of her devices would. */
	static long remindOnBackend(long remindeeId, String name, String time) throws Exception {
		// Repeat type "0" and no ringtone. Returns the id the backend gave the reminder.
		return new JSONObject(AppFixture.api().createEvent(remindeeId, name, time, "0", null).body).getLong("id");
	}

	/** In the person picker the caller just opened: picks the row at position (or goes back when negative). */
	static void pickPerson(Activity caller, int position) {
		Intent pick = shadowOf(caller).getNextStartedActivity();
		HousekeeperActivity picker = Robolectric.buildActivity(HousekeeperActivity.class, pick).setup().get();
		if (position < 0) {
			picker.onBackPressed();
		} else {
			((ListView) picker.findViewById(R.id.hkeeper_list)).performItemClick(null, position, position);
		}
		// Delivers the picker's result to the caller, as the framework would on return.
		shadowOf(caller).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** The names the list shows, top to bottom. */
	static String names(RemindActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.remind_lists);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.remind_list_item_name_tv))
					.getText().toString());
		return names.toString();
	}

	static DbManager db() {
		return DbManager.getInstance(AppFixture.context());
	}

	/** The list screen, once the backend's list has arrived and been stored. */
	static RemindActivity openSynced(final String names) throws Exception {
		final RemindActivity activity = Robolectric.setupActivity(RemindActivity.class);
		// Waits until both the shown names match and the store holds at least as many rows as the
		// names list. Example: "[Pills, Gym]" splits into 2, and "[]" still splits into 1.
		assertTrue(AppFixture.idleUntil(() -> names(activity).equals(names)
				&& db().getReminders(0, 0).size() >= names.split(",").length));
		return activity;
	}
}
