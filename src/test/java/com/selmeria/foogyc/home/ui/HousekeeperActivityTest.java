/*
 * Robolectric tests for the caregiver picker, which lists the users held in the local store.
 * storeFriend() writes a user with only an id and a name. Picking a row finishes the screen with
 * result 1001 and the name and "uid" extras. With no users, the empty layout shows, and the back
 * button finishes the screen with result 1002.
 */
package com.selmeria.foogyc.home.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selmeria.foogyc.AppFixture;
import com.selmeria.foogyc.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import ideal.foogy.unit.UserInfo;
import ideal.foogy.utils.DbManager;

/** The caregiver picker: the stored friends; a pick returns name and id, back returns nothing. */
@RunWith(RobolectricTestRunner.class)
public class HousekeeperActivityTest {

	@Before
	public void setUp() throws Exception {
		AppFixture.start();
	}

	@After
	public void tearDown() {
		AppFixture.stop();
	}

	private static void storeFriend(long id, String name) {
		UserInfo friend = new UserInfo();
		friend.setUserId(id);
		friend.setName(name);
		// updateUser is what puts the friend in the local store for the picker to list.
		DbManager.getInstance(AppFixture.context()).updateUser(friend);
	}

	@Test
	public void pickingAStoredFriendReturnsItsNameAndId() {
		storeFriend(7, "Bob");
		storeFriend(9, "Cid");
		HousekeeperActivity activity = Robolectric.buildActivity(HousekeeperActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.hkeeper_list);
		// Hidden only because two users are stored.
		assertEquals(View.GONE, activity.findViewById(R.id.hkeeper_no_user_layout).getVisibility());
		assertEquals(2, list.getAdapter().getCount());
		// Cid, stored second, is at position 1.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Cid", ((TextView) row.findViewById(R.id.hkeeper_tv)).getText().toString());
		shadowOf(list).performItemClick(1);
		ShadowActivity shadow = shadowOf(activity);
		assertEquals(1001, shadow.getResultCode());
		assertEquals("Cid", shadow.getResultIntent().getStringExtra("name"));
		// The id comes back as a long extra; the default 0 would show it missing.
		assertEquals(9L, shadow.getResultIntent().getLongExtra("uid", 0));
	}

	@Test
	public void withoutFriendsItSaysSoAndBackReturnsNothing() {
		HousekeeperActivity activity = Robolectric.buildActivity(HousekeeperActivity.class).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.hkeeper_no_user_layout).getVisibility());
		activity.findViewById(R.id.hkeeper_back_btn).performClick();
		// 1002 comes from the back button with no pick.
		assertEquals(1002, shadowOf(activity).getResultCode());
		assertEquals(true, activity.isFinishing());
	}
}
