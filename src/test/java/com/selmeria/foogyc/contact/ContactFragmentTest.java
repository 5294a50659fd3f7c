/*
 * Covers the contacts tab of MainActivity, with Ann logged in and friends written straight into
 * DbManager. The friend list is ordered by pinyin initial, gets letter headers, and can be jumped
 * with the side bar and narrowed by the filter. Empty views appear when nothing matches or there
 * are no friends. The recent-calls list is covered too, including deleting a row by long press.
 * openContacts is the common entry point: it builds MainActivity, switches to the tab and returns
 * the root view, so every fragment view can be found from one place.
 */
package com.selmeria.foogyc.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.selmeria.foogyc.AppFixture;
import com.selmeria.foogyc.MainActivity;
import com.selmeria.foogyc.R;

import ideal.foogy.unit.UserInfo;
import ideal.foogy.utils.DbManager;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The contacts tab of the main screen: friends A–Z by pinyin, side bar, filter, empty view; recent calls. */
@RunWith(RobolectricTestRunner.class)
public class ContactFragmentTest {
	/**
	 * Kept so tests can reach getString and the fragment manager after openContacts.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		AppFixture.start();
		AppFixture.register("Ann", "13800000001");
		AppFixture.logIn("13800000001");
	}

	@After
	public void tearDown() {
		AppFixture.stop();
	}

	static UserInfo friend(long id, String name) {
		UserInfo user = new UserInfo();
		user.setUserId(id);
		user.setName(name);
		// The uid is "9000" plus the id; Bob at id 5 shows "90005" in his recent-call row.
		user.setUid("9000" + id);
		return user;
	}

	private View openContacts() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_contact_layout).performClick();
		// Idling lets the fragment transaction from the tab click run, so the contact views exist.
		ShadowLooper.idleMainLooper();
		return main.findViewById(R.id.contact_friend_layout).getRootView();
	}

	private static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.append(((UserInfo) list.getAdapter().getItem(i)).getName()).append(' ');
		return names.toString().trim();
	}

	@Test
	public void friendsSortedByPinyinWithSideBarAndFilter() {
		DbManager db = DbManager.getInstance(AppFixture.context());
		String[] names = { "张三", "9号", "Bob", "王小明", "李四" };
		for (int i = 0; i < names.length; i++)
			db.updateUser(friend(i + 2, names[i]));
		View root = openContacts();
		ListView list = (ListView) root.findViewById(R.id.country_lvcountry);
		// Grouped by initial: Bob (B), 李四 (L), 王小明 (W), 张三 (Z), and the digit-led 9号 last.
		assertEquals("Bob 李四 王小明 张三 9号", names(list));
		// Measure and layout are needed for the list to have child views; child 1 is 李四, the first
		// L, so it shows the "L" header.
		list.measure(480, 800);
		list.layout(0, 0, 480, 800);
		TextView header = (TextView) list.getChildAt(1).findViewById(R.id.letter_text);
		assertEquals("L", header.getText().toString());
		assertEquals(View.VISIBLE, header.getVisibility());

		// touching "W" on the side bar (index 22 of A..Z,#) jumps to 王小明
		SideBar sideBar = (SideBar) root.findViewById(R.id.sidrbar);
		// 27 entries over 270 px give 10 px each, so y 225 falls in entry 22.
		sideBar.layout(0, 0, 28, 270);
		long now = SystemClock.uptimeMillis();
		sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 225, 0));
		assertEquals("W", ((TextView) root.findViewById(R.id.dialog)).getText().toString());
		// A second layout applies the selection, and position 2 is 王小明.
		list.layout(0, 0, 480, 800);
		assertEquals(2, list.getSelectedItemPosition());

		// the filter matches a name or a pinyin prefix; no match shows the empty text
		ClearEditText filter = (ClearEditText) root.findViewById(R.id.filter_edit);
		// "zh" matches the start of 张三's pinyin. "o" is inside the pinyin of 王小明 (xiao) but not at
		// its start, so only Bob, by name, matches.
		filter.setText("zh");
		assertEquals("张三", names(list));
		filter.setText("o");
		assertEquals("Bob", names(list));
		filter.setText("xyz");
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, root.findViewById(R.id.title_layout_no_friends).getVisibility());
	}

	@Test
	public void noFriendsShowsTheEmptyView() {
		View root = openContacts();
		assertEquals(View.VISIBLE, root.findViewById(R.id.title_layout_no_friends).getVisibility());
		assertEquals(0, ((ListView) root.findViewById(R.id.country_lvcountry)).getAdapter().getCount());
		// With no friends and no calls, both the friend and the recent-call empty views are
		// visible.
		assertEquals(View.VISIBLE, root.findViewById(R.id.contact_recently_nomsg).getVisibility());
	}

	@Test
	public void recentCallRowsAndLongPressDelete() {
		DbManager db = DbManager.getInstance(AppFixture.context());
		// Each call records direction and outcome; Bob's "to" plus "failure" shows as
		// videocall_to_failure.
		db.addRecentCall(friend(5, "Bob"), "to", "failure");
		db.addRecentCall(friend(6, "Cid"), "from", "success");
		View root = openContacts();
		root.findViewById(R.id.recently_info_txv).performClick();
		assertEquals(View.VISIBLE, root.findViewById(R.id.contact_nearinfo_layout).getVisibility());
		ListView recent = (ListView) root.findViewById(R.id.contact_recently_lsit);
		recent.measure(480, 800);
		recent.layout(0, 0, 480, 800);
		assertEquals(2, recent.getAdapter().getCount());
		// The test does not fix the order of the two rows, so it finds Bob's index first.
		int row = "Bob".equals(((UserInfo) recent.getAdapter().getItem(0)).getName()) ? 0 : 1;
		View bobRow = recent.getChildAt(row);
		assertEquals(main.getString(R.string.videocall_to_failure),
				((TextView) bobRow.findViewById(R.id.contact_state_text)).getText().toString());
		assertEquals("90005", ((TextView) bobRow.findViewById(R.id.contact_userid_text)).getText().toString());

		ContactFragment fragment = (ContactFragment) main.getFragmentManager().findFragmentById(R.id.main_layout_content);
		// a long press on Bob's row opens the delete popup and not his details
		long now = SystemClock.uptimeMillis();
		// The press goes down at the centre of Bob's row and stays for twice the long-press
		// timeout before lifting, so the long press fires and the click does not.
		int y = bobRow.getTop() + bobRow.getHeight() / 2;
		recent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
		ShadowLooper.idleMainLooper(2 * ViewConfiguration.getLongPressTimeout(), TimeUnit.MILLISECONDS);
		recent.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, y, 0));
		ShadowLooper.idleMainLooper();
		assertNull(AppFixture.nextStarted());
		// Delete removes the row from the adapter and from the database, leaving Cid alone.
		fragment.deletePop.contentView.findViewById(R.id.popupmenu_delete_txt).performClick();
		assertEquals(1, recent.getAdapter().getCount());
		assertEquals("Cid", ((UserInfo) recent.getAdapter().getItem(0)).getName());
		assertEquals(1, db.getUserPage(0, 0).size());
	}
}
