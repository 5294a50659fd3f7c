/*
 * Checks the moments tab's paging, refresh and failure views against AppFixture's backend. Bob's
 * 15 posts plus Ann's one make 16, so page one holds 15 rows, pageCount is 2, and a footer invites
 * the next page. Tapping the footer appends the 16th row and removes the footer, and a pull to
 * refresh returns to page one. Deleting Ann's post brings Total down to one page, after which a
 * footer tap only toasts the last-page message. The second test starts with an empty feed, then
 * points FoogyApi at an unreachable port to show the fail view.
 */
package ideal.foogy.moments.ui;

import static ideal.foogy.moments.ui.MomentsFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.selmeria.foogyc.AppFixture;
import com.selmeria.foogyc.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ideal.foogy.utils.FoogyApi;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The moments tab: pages of 15 with Total, footer, pull to refresh, the last page, rows; empty and failing feeds. */
@RunWith(RobolectricTestRunner.class)
public class MomentsFragmentTest {

	@Before
	public void setUp() throws Exception {
		AppFixture.start();
	}

	@After
	public void tearDown() {
		MomentsFixture.close();
		AppFixture.stop();
	}

	private static void tapFooter(MomentsFragment feed) {
		// The footer is the adapter's last position, and its reload view asks for the next page.
		int last = feed.listView.getAdapter().getCount() - 1;
		feed.listView.getAdapter().getView(last, null, feed.listView).findViewById(R.id.footview_reload).performClick();
	}

	@Test
	public void feedPagesRefreshesAndShowsRows() throws Exception {
		// Only Bob's newest post, shown first as "Bob 15", gets the two pictures.
		MomentsFixture.friends(15, MomentsFixture.pictures("Camera", 2));
		MomentsFragment feed = MomentsFixture.openTab();
		assertEquals(15, feed.adapter.getCount());
		assertEquals(2, feed.pageCount);
		assertEquals(1, feed.listView.getFooterViewsCount());
		View first = MomentsFixture.row(feed, 0);
		assertEquals("Bob", text(first, R.id.user_nick));
		assertEquals("Bob 15", text(first, R.id.moments_content));
		assertEquals(feed.getString(R.string.likes, 0L), text(first, R.id.likes_count));
		assertEquals(feed.getString(R.string.comments, 0L), text(first, R.id.comments_count));
		// The posts were created moments ago, so the time reads as just now.
		assertEquals(feed.getString(R.string.time_just_now), text(first, R.id.moment_time));
		GridView grid = (GridView) first.findViewById(R.id.moments_pic_gv);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, grid.getVisibility());
		// Row 1 has no pictures, so its grid is hidden rather than empty.
		assertEquals(View.GONE, MomentsFixture.row(feed, 1).findViewById(R.id.moments_pic_gv).getVisibility());

		CountDownLatch page2 = new CountDownLatch(1);
		// The latch opens when the listener is called with code 10. The assertion below therefore
		// runs after the reply arrives but before the UI thread has shown it.
		AppFixture.api().addListener((code, data) -> { if (code == 10) page2.countDown(); });
		tapFooter(feed);
		// page 2 arrives on the loader thread; the rows shown change only on the UI thread
		assertTrue(page2.await(10, TimeUnit.SECONDS));
		assertEquals(15, feed.adapter.getCount());
		AppFixture.idleUntil(() -> feed.adapter.getCount() == 16);
		assertEquals("Ann's own", text(MomentsFixture.row(feed, 15), R.id.moments_content));
		// With page 2 loaded there are no more pages, so the footer is removed.
		assertEquals(0, feed.listView.getFooterViewsCount());

		feed.listView.showLoading();
		// showLoading starts a refresh that replaces the rows with page one. The refresh flag
		// clears when it completes.
		assertTrue(AppFixture.idleUntil(() -> feed.adapter.getCount() == 15 && !feed.refresh));
		assertEquals("Bob 15", text(MomentsFixture.row(feed, 0), R.id.moments_content));
		assertEquals(1, feed.listView.getFooterViewsCount());

		// Ann's post goes: page 2 comes back empty and Total leaves one page
		AppFixture.api().deleteMicropost(MomentsFixture.annPost);
		tapFooter(feed);
		assertTrue(AppFixture.idleUntil(() -> feed.pageCount == 1));
		tapFooter(feed);
		// With pageCount now 1 the tap loads nothing and only toasts, so the 15 rows stay.
		assertEquals(feed.getString(R.string.pagelasterr), AppFixture.lastToast());
		assertEquals(15, feed.adapter.getCount());
	}

	@Test
	public void emptyFeedThenFailingBackend() throws Exception {
		// A lone user with no friends or posts: the list is shown empty, not replaced by the fail
		// view, and has no footer.
		AppFixture.register("Ann", "13800000001");
		AppFixture.logIn("13800000001");
		MomentsFragment feed = MomentsFixture.openTab();
		assertEquals(0, feed.adapter.getCount());
		assertEquals(View.VISIBLE, feed.listView.getVisibility());
		assertEquals(0, feed.listView.getFooterViewsCount());

		// FoogyApi reads this property for its base URL. Port 1 on localhost refuses the
		// connection, so the next load fails.
		System.setProperty(FoogyApi.BASE_URL_PROPERTY, "http://127.0.0.1:1");
		feed.listView.showLoading();
		assertTrue(AppFixture.idleUntil(() -> feed.failView.getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, feed.listView.getVisibility());
		feed.failView.performClick();
		// Tapping the fail view retries: the loading bar shows and the fail view hides straight
		// away.
		assertEquals(View.VISIBLE, feed.loadingBar.getVisibility());
		assertEquals(View.GONE, feed.failView.getVisibility());
	}
}
