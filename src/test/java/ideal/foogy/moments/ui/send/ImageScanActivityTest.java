/*
 * Walks the photo picker chain: SendMomentActivity or UserInfoActivity, then ImageScanActivity,
 * ShowImageActivity and BrowseImageActivity. Each activity is built from the intent its
 * predecessor started, and results are handed back one step at a time with answer(), innermost
 * first. MomentsFixture.deviceImages fakes MediaStore, so the scan sees exactly the given files,
 * listed oldest first. setUp registers and logs in Ann, whose user serves as the profile in the
 * avatar test.
 */
package ideal.foogy.moments.ui.send;

import static ideal.foogy.moments.ui.MomentsFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.selmeria.foogyc.AppFixture;
import com.selmeria.foogyc.R;
import com.selmeria.foogyc.UserInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import ideal.foogy.moments.ui.MomentsFixture;
import ideal.foogy.unit.UserInfo;

/** The photo picker: the device's folders, a folder's grid up to the cap, browsing with the checkbox; the avatar pick. */
@RunWith(RobolectricTestRunner.class)
public class ImageScanActivityTest {
	private UserInfo me;

	@Before
	public void setUp() throws Exception {
		AppFixture.start();
		AppFixture.register("Ann", "13800000001");
		me = AppFixture.logIn("13800000001");
	}

	@After
	public void tearDown() {
		AppFixture.stop();
	}

	/** The scan screen the intent opens, its folders shown; taps the folder named `folder`. */
	private static ImageScanActivity openFolder(Intent intent, String folder) throws Exception {
		// An adapter that is no longer null shows the folders have been scanned, and by then the
		// progress dialog must be closed.
		ImageScanActivity scan = Robolectric.buildActivity(ImageScanActivity.class, intent).setup().get();
		assertTrue(AppFixture.idleUntil(() -> scan.adapter != null));
		assertFalse(scan.progressDialog.isShowing());
		// Every folder with that name is tapped. If none matches, nothing is tapped, as in the
		// empty-device test.
		for (int i = 0; i < scan.folders.size(); i++) {
			if (scan.folders.get(i).getFolderName().equals(folder)) {
				scan.gridView.performItemClick(null, i, i);
			}
		}
		return scan;
	}

	private static void answer(Activity from, Intent request, Activity to) {
		// The caller receives the finished activity's result code and intent, matched by the
		// request intent that started it.
		shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	@Test
	public void pickPhotosUpToTheCapAndBrowse() throws Exception {
		// copyOf pads the array to 11 slots. The last slot is filled with a Download picture, so
		// the device has 10 in Camera and 1 elsewhere.
		File[] camera = Arrays.copyOf(MomentsFixture.pictures("Camera", 10), 11);
		camera[10] = MomentsFixture.pictures("Download", 1)[0];
		MomentsFixture.deviceImages(camera);
		SendMomentActivity send = Robolectric.setupActivity(SendMomentActivity.class);
		((AdapterView<?>) send.findViewById(R.id.send_moment_images)).performItemClick(null, 0, 0);
		Intent scanIntent = AppFixture.nextStarted();
		ImageScanActivity scan = openFolder(scanIntent, "Camera");
		View allRow = scan.adapter.getView(0, null, scan.gridView);
		assertEquals(scan.getString(R.string.all_images), text(allRow, R.id.group_item_title));
		// The all-images row counts across folders: 10 + 1 = 11.
		assertEquals("11", text(allRow, R.id.group_item_count));

		// Tapping the Camera folder started the folder's grid, titled with the folder name.
		Intent showIntent = AppFixture.nextStarted();
		assertEquals("Camera", showIntent.getStringExtra("title"));
		ShowImageActivity show = Robolectric.buildActivity(ShowImageActivity.class, showIntent).setup().get();
		AdapterView<?> grid = (AdapterView<?>) show.findViewById(R.id.show_image_grid);
		for (int i = 0; i < 10; i++) {
			show.imageSelection.getView(i, null, grid).findViewById(R.id.girdview_item_clickview).performClick();
		}
		// Ten taps select only nine: the cap is 9, and the tenth tap is refused with the warning
		// toast.
		assertEquals(9, show.imageSelection.getSelected().size());
		assertEquals(show.getString(R.string.WDSTR_WARN_SELECT_PHOTO_NUM, 9), AppFixture.lastToast());
		// The done button shows selected/cap, here (9/9).
		assertEquals(show.getString(R.string.WDSTR_COM_DONE) + "(9/9)", text(show.getWindow().getDecorView(), R.id.toolbar_right_button));

		// the newest picture full size, ticked; untick it there and finish
		grid.performItemClick(null, 0, 0);
		// Grid position 0 is the newest file, camera[9], because the grid lists the oldest-first
		// MediaStore rows in reverse.
		Intent browseIntent = AppFixture.nextStarted();
		BrowseImageActivity browse = Robolectric.buildActivity(BrowseImageActivity.class, browseIntent).setup().get();
		assertEquals(camera[9].getPath(), browse.imagePaths.get(browse.currentPosition));
		assertTrue(browse.checkBox.isChecked());
		browse.checkBox.performClick();
		// Unticking in the browser updates the count to (8/9) immediately.
		assertEquals(browse.getString(R.string.WDSTR_COM_DONE) + "(8/9)", text(browse.getWindow().getDecorView(), R.id.toolbar_right_button));
		browse.findViewById(R.id.toolbar_right_button).performClick();

		answer(browse, browseIntent, show);
		answer(show, showIntent, scan);
		// The order matters: each screen must hold its child's result before it answers its own
		// caller.
		answer(scan, scanIntent, send);
		assertFalse(send.imagePaths.contains(camera[9].getPath()));
		assertEquals(8, send.imagePaths.size());
	}

	@Test
	public void pickAnAvatarForTheProfile() throws Exception {
		File[] camera = MomentsFixture.pictures("Camera", 2);
		MomentsFixture.deviceImages(camera);
		Intent profile = new Intent(AppFixture.context(), UserInfoActivity.class).putExtra("user_info", me);
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, profile).setup().get();
		info.findViewById(R.id.userinfo_user_img).performClick();
		Intent scanIntent = AppFixture.nextStarted();
		// ImageMode 1 marks an avatar pick.
		assertEquals(1, scanIntent.getIntExtra("ImageMode", 0));
		ImageScanActivity scan = openFolder(scanIntent, "Camera");

		Intent showIntent = AppFixture.nextStarted();
		ShowImageActivity show = Robolectric.buildActivity(ShowImageActivity.class, showIntent).setup().get();
		AdapterView<?> grid = (AdapterView<?>) show.findViewById(R.id.show_image_grid);
		assertEquals(View.GONE, show.findViewById(R.id.toolbar_right_button).getVisibility());
		// In avatar mode there is no done button and no checkboxes; a single tap picks.
		assertEquals(View.GONE, show.imageSelection.getView(0, null, grid).findViewById(R.id.child_image_checkbox).getVisibility());
		// Position 1 is the older of the two files, camera[0].
		grid.performItemClick(null, 1, 1);
		assertEquals(camera[0].getPath(), shadowOf(show).getResultIntent().getStringExtra("avatarPath"));

		answer(show, showIntent, scan);
		answer(scan, scanIntent, info);
		Intent crop = AppFixture.nextStarted();
		// Once the picked path reaches the profile, it starts a crop on that file's URI.
		assertEquals(Uri.fromFile(camera[0]), crop.getData());
	}

	@Test
	public void noImagesOnTheDevice() throws Exception {
		// No device images are registered, so no folder matches and the grid shows nothing.
		ImageScanActivity scan = openFolder(new Intent(AppFixture.context(), ImageScanActivity.class), "Camera");
		assertEquals(0, scan.gridView.getAdapter().getCount());
	}
}
