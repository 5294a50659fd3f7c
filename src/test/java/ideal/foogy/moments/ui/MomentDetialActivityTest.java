/*
 * Tests MomentDetialActivity against AppFixture's backend, opening it as the feed does and handing
 * its result back to the feed. setUp logs in as Bob to comment "first" and like his own post, then
 * returns to Ann and opens the moments tab. Feed row 0 is therefore Bob's post with one comment
 * and one like, and row 1 is Ann's own post with none. open() and back() bracket each detail
 * screen: opened keeps the started intent so back() can deliver the result against it. Waits go
 * through AppFixture.idleUntil because comments and likes complete on worker threads.
 */
package ideal.foogy.moments.ui;

import static ideal.foogy.moments.ui.MomentsFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selmeria.foogyc.AppFixture;
import com.selmeria.foogyc.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A post's detail from the feed: comments and likers, comment, like, unlike, delete a comment or the post. */
@RunWith(RobolectricTestRunner.class)
public class MomentDetialActivityTest {
	private MomentsFragment feed;
	/**
	 * Set by open() and read by back(), so back() can match the result to the request that started
	 * the screen.
	 */
	private Intent opened;

	@Before
	public void setUp() throws Exception {
		AppFixture.start();
		MomentsFixture.friends(1);
		AppFixture.logIn("13800000002");
		// Runs while Bob is logged in, so the comment and the like are his.
		AppFixture.api().commentMicropost(MomentsFixture.bob.getUserId(), MomentsFixture.bobPost, "first");
		AppFixture.api().likeMicropost(MomentsFixture.bob.getUserId(), MomentsFixture.bobPost);
		AppFixture.logIn("13800000001");
		feed = MomentsFixture.openTab();
	}

	@After
	public void tearDown() {
		MomentsFixture.close();
		AppFixture.stop();
	}

	private MomentDetialActivity open(int index) throws Exception {
		// Positions are shifted by one, as MomentsFixture.row is, so index 0 is the first post.
		feed.listView.performItemClick(null, index + 1, 0);
		opened = AppFixture.nextStarted();
		MomentDetialActivity detail = Robolectric.buildActivity(MomentDetialActivity.class, opened).setup().get();
		// The asserts below read the comments and likers, so this waits for the loading to end,
		// for any like retries to finish, and for the likers to arrive unless the post has no
		// likes.
		AppFixture.idleUntil(() -> detail.loadingBar.getVisibility() == View.GONE && detail.likeRetryCount == 0
				&& (detail.likes.size() > 0 || detail.moment.likeCount == 0));
		return detail;
	}

	private void back(MomentDetialActivity detail) {
		// The feed's activity receives the detail's result code and intent as the answer to
		// opened.
		shadowOf(feed.getActivity()).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
	}

	@Test
	public void commentLikeUnlikeAndTheFeedRowFollows() throws Exception {
		MomentDetialActivity detail = open(0);
		// On Bob's post the delete-post button is hidden; on Ann's own post it deletes, as the
		// second test shows.
		assertEquals(View.GONE, detail.findViewById(R.id.toolbar_right_button).getVisibility());
		assertEquals("first", text(detail.commentAdapter.getView(0, null, null), R.id.moments_content));
		assertEquals("Bob", detail.likeNamesView.getText().toString());

		((TextView) detail.findViewById(R.id.moment_detail_comment_input)).setText("hello");
		detail.findViewById(R.id.moment_detail_comment_send).performClick();
		// the list grows on the worker thread; the count follows once the screen's handler has run
		assertTrue(AppFixture.idleUntil(() -> detail.comments.size() == 2
				&& detail.getString(R.string.comments, 2L).equals(detail.commentCountView.getText().toString())));
		// The new comment is appended after "first" and shows Ann as author.
		assertEquals("Ann", text(detail.commentAdapter.getView(1, null, null), R.id.user_nick));

		detail.likeButton.performClick();
		assertTrue(AppFixture.idleUntil(() -> detail.liked));
		// Ann's name is appended after the existing liker.
		assertEquals("Bob,Ann", detail.likeNamesView.getText().toString());
		detail.likeButton.performClick();
		assertTrue(AppFixture.idleUntil(() -> !detail.liked));
		assertEquals("Bob", detail.likeNamesView.getText().toString());
		// After unliking, the button shows the count of 1 again.
		assertEquals(detail.getString(R.string.likes, 1L), detail.likeButton.getText().toString());
		detail.likeButton.performClick();
		assertTrue(AppFixture.idleUntil(() -> detail.liked));

		detail.onBackPressed();
		// With the result delivered, the feed row shows 2 likes and 2 comments without reloading.
		// The backend check confirms the final like was kept.
		back(detail);
		View row = MomentsFixture.row(feed, 0);
		assertEquals(detail.getString(R.string.likes, 2L), text(row, R.id.likes_count));
		assertEquals(detail.getString(R.string.comments, 2L), text(row, R.id.comments_count));
		assertEquals(2, new JSONArray(AppFixture.api().loadLikes(MomentsFixture.bobPost).body).length());
	}

	@Test
	public void deleteOwnCommentThenOwnPost() throws Exception {
		// Ann's own post, which has no comments yet.
		MomentDetialActivity detail = open(1);
		assertEquals(View.VISIBLE, detail.noCommentView.getVisibility());
		((TextView) detail.findViewById(R.id.moment_detail_comment_input)).setText("oops");
		detail.findViewById(R.id.moment_detail_comment_send).performClick();
		assertTrue(AppFixture.idleUntil(() -> detail.comments.size() == 1 && detail.noCommentView.getVisibility() == View.GONE));

		AdapterView<?> list = (AdapterView<?>) detail.findViewById(R.id.moment_detail_comments);
		// A long press on comment 0 opens a confirm dialog; its positive button deletes the
		// comment.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(AppFixture.idleUntil(() -> detail.comments.isEmpty()));
		assertEquals(View.VISIBLE, detail.noCommentView.getVisibility());
		assertEquals(detail.getString(R.string.deletesucc), AppFixture.lastToast());

		detail.findViewById(R.id.toolbar_right_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Deleting the post finishes the screen with result code 1. After back() the feed drops
		// that row, leaving Bob's one post.
		assertTrue(AppFixture.idleUntil(() -> detail.isFinishing()));
		assertEquals(1, shadowOf(detail).getResultCode());
		back(detail);
		assertEquals(1, feed.adapter.getCount());
		// The backend answers 404 for a deleted post's comments.
		assertEquals(404, AppFixture.api().loadComments(MomentsFixture.annPost).statusCode);
	}
}
