/*
 * Robolectric tests for adding a friend. setUp builds a FriendFixture (users ann and bob, and
 * bobInbox holding the IM pushes sent to bob), opens the main screen, clicks the drawer's
 * add-friend entry and skips started intents until it finds the search screen. searchWithButton()
 * types a query and presses search, toastText() reads the custom toast view, and sendRequest()
 * opens the request screen, types a message, sends it and waits for the screen to finish. The
 * failure test stops the backend partway through to check each error message.
 */
package com.selmeria.foogyc.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selmeria.foogyc.AppFixture;
import com.selmeria.foogyc.FriendFixture;
import com.selmeria.foogyc.MainActivity;
import com.selmeria.foogyc.R;

import ideal.foogy.api.ModelParser;
import ideal.foogy.unit.NotificationRecord;
import ideal.foogy.unit.UserInfo;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Drawer → add friend: search by name (button) or phone (search view), a row → the user's profile → a friend
 * request with a message (backend request, IM "userrequest" to the user, toast, close).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFriendActivityTest {
	private FriendFixture users;
	private SearchFriendActivity search;

	@Before
	public void setUp() throws Exception {
		AppFixture.start();
		users = new FriendFixture();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.menu_add_friend_layout).performClick();
		Intent intent = AppFixture.nextStarted();
		// The main screen can start other activities first, so intents are drained until the
		// search screen's turns up.
		while (!SearchFriendActivity.class.getName().equals(intent.getComponent().getClassName()))
			intent = AppFixture.nextStarted();
		search = Robolectric.buildActivity(SearchFriendActivity.class, intent).setup().get();
	}

	@After
	public void tearDown() {
		// The friend fixture is closed before the app fixture stops.
		users.close();
		AppFixture.stop();
	}

	private void searchWithButton(String query) {
		((EditText) search.findViewById(R.id.addfriend_etext)).setText(query);
		search.findViewById(R.id.addfriend_search_btn).performClick();
	}

	/** ToastUtils shows its text in a custom view. */
	private static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		// Null while no toast has been shown, so toastIs keeps polling instead of failing.
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_tv)).getText().toString();
	}

	private boolean toastIs(int id) throws Exception {
		return AppFixture.idleUntil(() -> search.getString(id).equals(toastText()));
	}

	private AddFriendAuthActivity sendRequest(Intent intent, String message) throws Exception {
		AddFriendAuthActivity activity = Robolectric.buildActivity(AddFriendAuthActivity.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.add_friend_auth_edit)).setText(message);
		activity.findViewById(R.id.addfriend_auth_layout).performClick();
		// The auth screen closes after the send both on success and on failure, so the tests wait
		// for that before reading toasts.
		assertTrue(AppFixture.idleUntil(activity::isFinishing));
		return activity;
	}

	@Test
	public void searchOpensTheProfileAndSendsARequest() throws Exception {
		// Bobby is added so that "bo" matches two users, Bob and Bobby.
		AppFixture.register("Bobby", "13800000003");
		ListView list = (ListView) search.findViewById(R.id.searchlist);
		searchWithButton("bo");
		assertTrue(AppFixture.idleUntil(() -> list.getAdapter().getCount() == 2));

		Toolbar toolbar = (Toolbar) search.findViewById(R.id.toolbar);
		SearchView view = (SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView();
		// Passing true submits the query, which runs the phone search.
		view.setQuery("13800000002", true);
		assertTrue(AppFixture.idleUntil(() -> list.getAdapter().getCount() == 1));
		UserInfo bob = (UserInfo) list.getAdapter().getItem(0);
		assertEquals("Bob", bob.getName());

		// The listener is invoked directly with a null view for position 0.
		list.getOnItemClickListener().onItemClick(list, null, 0, 0);
		Intent profileIntent = AppFixture.nextStarted();
		AddFriendActivity profile = Robolectric.buildActivity(AddFriendActivity.class, profileIntent).setup().get();
		assertEquals("Bob", ((TextView) profile.findViewById(R.id.userinfo_user_name_tv)).getText().toString());
		ListView rows = (ListView) profile.findViewById(R.id.userinfo_userinfo_list);
		assertEquals(3, rows.getAdapter().getCount());
		profile.findViewById(R.id.userinfo_layout).performClick();
		Intent request = AppFixture.nextStarted();
		assertEquals(AddFriendAuthActivity.class.getName(), request.getComponent().getClassName());

		AddFriendAuthActivity sent = sendRequest(request, "It's Ann");
		assertEquals(sent.getString(R.string.sendsucc), toastText());
		JSONObject push = users.bobInbox.get(0);
		assertEquals("userrequest", push.getString("type"));
		assertEquals(users.ann.getUserId(), push.getLong("fromUserId"));
		assertEquals(users.bob.getUserId(), push.getLong("toUserId"));
		assertEquals("Ann", push.getString("fromName"));
		assertEquals("It's Ann", push.getString("Requestmessage"));
		// Logging in as Bob's number reads his pending requests from the backend; the notification
		// id there matches the one in the push.
		AppFixture.logIn("13800000002");
		ArrayList<NotificationRecord> pending = ModelParser.parsePendingFollowRequests(AppFixture.api().loadUserRequests().body);
		assertEquals(users.ann.getUserId(), pending.get(0).fromUserId);
		assertEquals(push.getLong("notificationid"), pending.get(0).notificationId);
	}

	@Test
	public void emptyQueryNoMatchAndFailuresHaveTheirMessages() throws Exception {
		// An empty query is rejected at once, so its toast is checked without waiting.
		searchWithButton("");
		assertEquals(search.getString(R.string.emptyerror), toastText());

		searchWithButton("nobody");
		assertTrue(toastIs(R.string.searchempty));
		assertEquals(0, ((ListView) search.findViewById(R.id.searchlist)).getAdapter().getCount());

		// With the backend stopped, both the search and the request fail.
		AppFixture.backend.stop();
		searchWithButton("Bob");
		assertTrue(toastIs(R.string.searchfail));

		// The user comes from the fixture, because the failed search gives no row to click.
		Intent request = new Intent(search, AddFriendAuthActivity.class).putExtra("search_user_info", users.bob);
		sendRequest(request, "hi");
		assertEquals(search.getString(R.string.sendfail), toastText());
		// A failed request sends no push to Bob.
		assertTrue(users.bobInbox.isEmpty());
	}
}
