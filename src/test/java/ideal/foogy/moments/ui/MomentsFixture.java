package ideal.foogy.moments.ui;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.selmeria.foogyc.AppFixture;
import com.selmeria.foogyc.BaseApplication;
import com.selmeria.foogyc.FriendFixture;
import com.selmeria.foogyc.MainActivity;
import com.selmeria.foogyc.R;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.nio.file.Files;

import ideal.foogy.unit.UserInfo;

/** Ann (logged in at the end) and her friend Bob, as the moments tests share them. */
public class MomentsFixture {
	/**
	 * Static and shared by the tests, and close() clears friends.
	 */
	public static FriendFixture friends;
	public static UserInfo bob;
	public static long annPost, bobPost;

	/**
	 * Ann posts one moment (annPost, the oldest), Bob becomes her friend and posts `posts` moments (the newest,
	 * bobPost, with the pictures); Ann is logged in with Bob in her local DB. close() in @After.
	 */
	public static void friends(int posts, File... pictures) throws Exception {
		friends = new FriendFixture();
		// Posted before befriending, so annPost is always the oldest post.
		annPost = post("Ann's own");
		friends.befriend();
		bob = friends.bob;
		AppFixture.logIn("13800000002");
		for (int i = 1; i <= posts; i++) {
			// bobPost ends up as the last and newest post. With posts 0 it keeps its previous
			// value.
			long id = bobPost = post("Bob " + i);
			// Only the last post (i == posts) gets the pictures.
			for (int p = 0; i == posts && p < pictures.length; p++) {
				AppFixture.api().uploadImage(id, pictures[p].getPath());
			}
		}
		// Callers expect Ann to be logged in afterwards.
		AppFixture.logIn("13800000001");
	}

	public static void close() {
		if (friends != null)
			friends.close();
		// Cleared so a second close() does nothing.
		friends = null;
	}

	/** A moment by the logged-in user; its id. */
	public static long post(String text) throws Exception {
		// The post is always by whoever is logged in at the time.
		long me = BaseApplication.getUserInfo().getUserId();
		return new JSONObject(AppFixture.api().sendContent(me, text).body).getLong("id");
	}

	/** Small image files in folder `dir` of the device's storage. */
	public static File[] pictures(String dir, int n) throws Exception {
		File[] files = new File[n];
		for (int i = 0; i < n; i++) {
			files[i] = new File(AppFixture.context().getExternalFilesDir(null), dir + "/p" + i + ".png");
			files[i].getParentFile().mkdirs();
			// The first four bytes of a PNG signature, then i, so each file has different content.
			Files.write(files[i].toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G', (byte) i });
		}
		return files;
	}

	/** Opens the moments tab of the main screen. */
	public static MomentsFragment openTab() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_friend_layout).performClick();
		// The tab's fragment is swapped in asynchronously after the click.
		AppFixture.idleUntil(() -> main.getFragmentManager().findFragmentById(R.id.main_layout_content) instanceof MomentsFragment);
		MomentsFragment fragment = (MomentsFragment) main.getFragmentManager().findFragmentById(R.id.main_layout_content);
		// Returns once the first load has either succeeded or failed.
		AppFixture.idleUntil(() -> fragment.loaded || fragment.failView.getVisibility() == View.VISIBLE);
		return fragment;
	}

	public static View row(MomentsFragment fragment, int index) {
		// Position 0 is not a feed row, hence index + 1.
		return fragment.listView.getAdapter().getView(index + 1, null, fragment.listView);
	}

	/** The device's MediaStore answers with these images (DATA column, oldest first). */
	public static void deviceImages(File... files) {
		// Every query gets every file, whatever the uri, selection or order. Each row holds one
		// value, so the query must ask for exactly one column or MatrixCursor rejects the row.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
				MatrixCursor cursor = new MatrixCursor(columns);
				for (File file : files)
					cursor.addRow(new Object[] { file.getPath() });
				return cursor;
			}

			public boolean onCreate() { return true; }
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String where, String[] args) { return 0; }
			public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
		});
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
