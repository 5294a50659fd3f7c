/*
 * Opens PicDetailBig in the two ways the app does: by tapping a picture in a feed row's grid, and
 * by tapping an avatar on a profile. The first test blocks network downloads in the image loader,
 * so a long press can save only what the test places in its disk cache. A save writes the cached
 * bytes into a folder named after the app on external storage and broadcasts a media scan. The
 * second test checks the avatar intent extras and that the viewer then pages a single picture.
 */
package ideal.foogy.moments.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selmeria.foogyc.AppFixture;
import com.selmeria.foogyc.R;
import com.selmeria.foogyc.UserInfoActivity;

import ideal.foogy.utils.FoogyApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;

/** The picture viewer: a post's pictures paged from the feed's grid, a long press saving one; an avatar alone. */
@RunWith(RobolectricTestRunner.class)
public class PicDetailBigTest {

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
	public void gridTapPagesThePicturesAndLongPressSaves() throws Exception {
		MomentsFixture.friends(1, MomentsFixture.pictures("Camera", 2));
		ImageLoader.getInstance().denyNetworkDownloads(true); // only what the test caches below can be saved
		MomentsFragment feed = MomentsFixture.openTab();
		GridView grid = (GridView) MomentsFixture.row(feed, 0).findViewById(R.id.moments_pic_gv);
		// Tapping grid position 1 opens the viewer at page 1 of the post's two pictures.
		grid.performItemClick(null, 1, 1);
		PicDetailBig viewer = Robolectric.buildActivity(PicDetailBig.class, AppFixture.nextStarted()).setup().get();
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.pictrue_pager_big);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());

		// not downloaded yet: nothing to save
		File folder = new File(Environment.getExternalStorageDirectory(), viewer.getString(R.string.app_name));
		pager.getChildAt(0).performLongClick();
		assertEquals(viewer.getString(R.string.savepicerr), AppFixture.lastToast());
		// The folder may not exist yet; either way it must hold no file.
		assertEquals(0, folder.exists() ? folder.list().length : 0);

		// The cache key is the base URL plus the image's path, the same key the viewer looks up
		// when saving.
		String url = FoogyApi.getBaseUrl() + viewer.item.images.get(1).url;
		ImageLoader.getInstance().getDiskCache().save(url, new ByteArrayInputStream(new byte[] { 1, 2, 3 }), null);
		pager.getChildAt(0).performLongClick();
		File[] saved = folder.listFiles();
		assertEquals(1, saved.length);
		// The saved file holds exactly the three cached bytes.
		assertEquals(3, saved[0].length());
		assertEquals(viewer.getString(R.string.savepicsucc, saved[0].getPath()), AppFixture.lastToast());
		// The save is followed by a media-scan broadcast for the new file.
		Intent scan = shadowOf(viewer.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
	}

	@Test
	public void friendsAvatarShownAlone() throws Exception {
		// No posts are needed, only Bob's profile with his avatar.
		MomentsFixture.friends(0);
		Intent profile = new Intent(AppFixture.context(), UserInfoActivity.class).putExtra("user_info", MomentsFixture.bob);
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, profile).setup().get();
		info.findViewById(R.id.userinfo_user_img).performClick();
		Intent opened = AppFixture.nextStarted();
		// The avatar path travels as isAvatar plus avatarUrl, not as a post's image list.
		assertTrue(opened.getBooleanExtra("isAvatar", false));
		assertEquals(MomentsFixture.bob.getAvatar(), opened.getStringExtra("avatarUrl"));
		PicDetailBig viewer = Robolectric.buildActivity(PicDetailBig.class, opened).setup().get();
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pictrue_pager_big)).getAdapter().getCount());
	}
}
