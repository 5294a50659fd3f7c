/*
 * Drives the moments posting flow end to end under Robolectric. AppFixture is started before each
 * test, and MomentsFixture is closed before AppFixture is stopped after it. The test opens the
 * moments tab and follows the edit button into SendMomentActivity. It fills the image grid through
 * a hand-fed picker result, then removes one picture in ReviewImageActivity. It posts once to a
 * base URL where the fixture runs no server, then again to the fixture backend. Each started
 * intent is taken from AppFixture.nextStarted, and each result is delivered by hand with
 * receiveResult, so every step relies on the activity state the step before left.
 */
package ideal.foogy.moments.ui.send;

import static ideal.foogy.moments.ui.MomentsFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.selmeria.foogyc.AppFixture;
import com.selmeria.foogyc.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import ideal.foogy.moments.ui.MomentsFixture;
import ideal.foogy.moments.ui.MomentsFragment;
import ideal.foogy.utils.FoogyApi;
import ideal.foogy.utils.FoogyUtils;

/** Posting from the moments tab: text and picked pictures, one removed on review; the feed and the friends. */
@RunWith(RobolectricTestRunner.class)
public class SendMomentActivityTest {

	@Before
	public void setUp() throws Exception {
		AppFixture.start();
	}

	@After
	public void tearDown() {
		MomentsFixture.close();
		AppFixture.stop();
	}

	@Test
	public void postTextAndPicturesToTheFeedAndFriends() throws Exception {
		MomentsFixture.friends(1);
		// Three pictures are made in a "Camera" folder and reduced to path strings, the form that
		// the saved picker list and the review intent's "imagelist" extra hold.
		String[] paths = Arrays.stream(MomentsFixture.pictures("Camera", 3)).map(File::getPath).toArray(String[]::new);
		MomentsFragment feed = MomentsFixture.openTab();
		feed.getActivity().findViewById(R.id.main_top_bar_edit).performClick();
		Intent opened = AppFixture.nextStarted();
		SendMomentActivity send = Robolectric.buildActivity(SendMomentActivity.class, opened).setup().get();
		GridView tiles = (GridView) send.findViewById(R.id.send_moment_images);
		// Clicking tile 0 starts the picker; its intent is the next one AppFixture.nextStarted
		// returns below.
		tiles.performItemClick(null, 0, 0);
		// what the picker leaves when it answers OK
		FoogyUtils.saveList(send, new ArrayList<String>(Arrays.asList(paths)));
		shadowOf(send).receiveResult(AppFixture.nextStarted(), Activity.RESULT_OK, new Intent());
		// Three picked paths give four tiles, one more than the number of pictures.
		assertEquals(4, tiles.getAdapter().getCount());

		// Position 1 is the second tile, so the review screen opens on picture 2 of 3.
		tiles.performItemClick(null, 1, 1);
		Intent reviewIntent = AppFixture.nextStarted();
		// a copy of the list, as an intent to another activity carries
		Intent copy = new Intent(reviewIntent).putExtra("imagelist", new ArrayList<String>(Arrays.asList(paths)));
		ReviewImageActivity review = Robolectric.buildActivity(ReviewImageActivity.class, copy).setup().get();
		// The title is formatted from the shown picture's position counted from 1 (2) and the list
		// size (3).
		assertEquals(review.getString(R.string.review_title, 2, 3), review.titleText.getText().toString());
		// The toolbar button drops the shown picture, paths[1], and the left button ends the
		// review; its result is then handed to the send activity with the intent that started the
		// review.
		review.findViewById(R.id.toolbar_right_button).performClick();
		review.findViewById(R.id.left_button).performClick();
		shadowOf(send).receiveResult(reviewIntent, shadowOf(review).getResultCode(), shadowOf(review).getResultIntent());
		assertEquals(Arrays.asList(paths[0], paths[2]), send.imagePaths);

		// Port 1 on loopback is not the fixture backend, so the first send fails and shows the
		// sendfail toast.
		System.setProperty(FoogyApi.BASE_URL_PROPERTY, "http://127.0.0.1:1");
		send.contentEditText.setText("Sunny day");
		send.findViewById(R.id.toolbar_right_button).performClick();
		assertTrue(AppFixture.idleUntil(() -> send.getString(R.string.sendfail).equals(AppFixture.lastToast())));
		// After a failed send the activity stays open and keeps its two pictures (three tiles), so
		// the retry below resends the same text and images.
		assertFalse(send.isFinishing());
		assertEquals(3, tiles.getAdapter().getCount());

		// Pointing the base URL at the fixture backend's real port lets the second click on the
		// same button succeed.
		System.setProperty(FoogyApi.BASE_URL_PROPERTY, "http://127.0.0.1:" + AppFixture.backend.getPort());
		send.findViewById(R.id.toolbar_right_button).performClick();
		assertTrue(AppFixture.idleUntil(() -> send.isFinishing()));
		// The send result reaches the tab through the intent that opened SendMomentActivity, after
		// which row 0 of the feed is the new moment.
		shadowOf(feed.getActivity()).receiveResult(opened, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
		View top = MomentsFixture.row(feed, 0);
		assertEquals("Sunny day", text(top, R.id.moments_content));
		assertEquals(2, ((GridView) top.findViewById(R.id.moments_pic_gv)).getAdapter().getCount());
		// A successful send leaves the saved picker list empty.
		assertTrue(FoogyUtils.loadList(send).isEmpty());
		// Page 1 of 15 microposts is read from the backend; the new moment is its first entry.
		JSONObject posted = new JSONArray(AppFixture.api().loadMicroposts(15, 1).body).getJSONObject(0);
		assertEquals("Sunny day", posted.getString("content"));
		assertEquals(2, posted.getJSONArray("images").length());

		JSONObject notice = new JSONObject().put("type", "userinfo_post_new_moment")
				.put("toUserId", String.valueOf(MomentsFixture.bob.getUserId()));
		// Bob's inbox must be exactly a one-element JSON array holding this notice, with his user
		// id sent as a string.
		assertTrue(AppFixture.idleUntil(() -> MomentsFixture.friends.bobInbox.toString().equals("[" + notice + "]")));
	}
}
