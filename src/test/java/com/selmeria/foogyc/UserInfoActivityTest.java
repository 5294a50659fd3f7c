/*
 * Opens UserInfoActivity for the logged-in account, with a second registered user found by search
 * and stored locally, and drives its rows and dialogs against the AppFixture backend. A dynamic
 * proxy registered as a UCS MessageListener records the text of each message passed to
 * onSendUcsMessage, so tests can check that edits were sent to friends. The tests cover changing
 * the password, editing name, email and phone, replacing the avatar through pick and crop, and
 * logging out, using the AccountSteps helpers for typing, tapping and requesting codes.
 */
package com.selmeria.foogyc;

import static com.selmeria.foogyc.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.selmeria.yzx.service.ConnectionService;
import com.yzx.api.UCSMessage;
import com.yzx.api.UCSService;
import com.yzx.listenerInterface.MessageListener;
import com.yzx.tcp.packet.UcsMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ideal.foogy.api.ModelParser;
import ideal.foogy.moments.ui.send.ImageScanActivity;
import ideal.foogy.unit.UserInfo;
import ideal.foogy.utils.DbManager;
import ideal.foogy.utils.FoogyApi;

/** The jobs of the profile screen (drawer → own details), logged in as Ann with Bob as a friend. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
	/**
	 * Phone number of the account the screen shows, used for login, code requests and the final
	 * backend login check.
	 */
	static final String PHONE = "13800000001";
	/**
	 * A copy-on-write list lets the listener callback append messages while friendsToldOf streams
	 * over them.
	 */
	final List<String> sentToFriends = new CopyOnWriteArrayList<String>();
	ActivityController<UserInfoActivity> screen;
	UserInfoActivity profile;

	@Before
	public void setUp() throws Exception {
		AppFixture.start();
		AppFixture.register("Ann", PHONE);
		AppFixture.register("Bob", "13800000002");
		UserInfo me = AppFixture.logIn(PHONE);
		// Searches the backend for the second user and stores the first match through
		// DbManager.updateUser, before the screen is built.
		db().updateUser(ModelParser.parseUserList(AppFixture.api().searchUsers("Bob").body).get(0));
		screen = Robolectric.buildActivity(UserInfoActivity.class,
				new Intent(AppFixture.context(), UserInfoActivity.class).putExtra("user_info", me)).setup();
		profile = screen.get();
		// The proxy implements MessageListener without listing its methods. Every call returns
		// null, and only onSendUcsMessage, whose second argument is the sent UcsMessage, is
		// recorded.
		UCSMessage.addMessageListener((MessageListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { MessageListener.class }, (proxy, method, args) -> {
					if (method.getName().equals("onSendUcsMessage"))
						sentToFriends.add(((UcsMessage) args[1]).getMsg());
					return null;
				}));
	}

	@After
	public void tearDown() {
		UCSService.uninit();
		AppFixture.stop();
	}

	static DbManager db() {
		return DbManager.getInstance(AppFixture.context());
	}

	/**
	 * True when any recorded message contains both userinfo_edit and the given value, for example
	 * an edit message carrying the new name.
	 */
	boolean friendsToldOf(String value) {
		return sentToFriends.stream().anyMatch(m -> m.contains("userinfo_edit") && m.contains(value));
	}

	/**
	 * Builds the adapter's view for the position and clicks it through the ListView, so taps work
	 * without a layout pass. In these tests position 0 is the email row, 1 the phone row and 4 the
	 * password row.
	 */
	void tapRow(int position) {
		ListView rows = (ListView) profile.findViewById(R.id.userinfo_userinfo_list);
		rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
	}

	/**
	 * Reads the value text from a freshly built adapter view, so it reflects the adapter's current
	 * data, not a stale child.
	 */
	String row(int position) {
		ListView rows = (ListView) profile.findViewById(R.id.userinfo_userinfo_list);
		return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(R.id.userinfo_value)).getText()
				.toString();
	}

	/** Types the value in the open change dialog and confirms it. */
	String change(String value) {
		// Acts on the most recent dialog and returns the toast shown after confirming, for example
		// the emptyerror text when the value is empty.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.dialog_content_content_input)).setText(value);
		dialog.findViewById(R.id.changeinfo_dialog_confirm).performClick();
		return AppFixture.lastToast();
	}

	/**
	 * The commit is tried three times: with no code, then with a valid code but a wrong old
	 * password, then with the right old password. Only the last attempt finishes the screen,
	 * stores the new password locally and lets the backend log in with it.
	 */
	@Test
	public void changePasswordChecksTheOldOneAndTheCodeThenStoresTheNewOne() throws Exception {
		tapRow(4);
		Edit_password screen = open(Edit_password.class, AppFixture.nextStarted());
		assertEquals(screen.getString(R.string.input_authcode_err), tap(screen, R.id.edit_pwd_commit));
		String code = requestCode(screen, PHONE);
		type(screen, R.id.confirmationFPEtxt, code);
		type(screen, R.id.oriPassword, "not-it");
		type(screen, R.id.password1, "fresh");
		type(screen, R.id.password2, "fresh");
		assertEquals(screen.getString(R.string.old_pwd_error), tap(screen, R.id.edit_pwd_commit));
		type(screen, R.id.oriPassword, "pw");
		tap(screen, R.id.edit_pwd_commit);
		assertTrue(AppFixture.idleUntil(screen::isFinishing));
		assertEquals(screen.getString(R.string.edit_pwd_succ), AppFixture.lastToast());
		assertEquals("fresh", db().getAccount().getPassword());
		assertEquals(200, AppFixture.api().login(PHONE, "fresh").statusCode);
	}

	/**
	 * One flow changes name, email and phone, then reads the user back from the backend to see all
	 * three stored.
	 */
	@Test
	public void editProfileUpdatesTheBackendTheScreenTheDrawerAndTellsFriends() throws Exception {
		// The service the app starts with; it saves the edited user and tells the friends.
		Robolectric.buildService(ConnectionService.class).create().startCommand(0, 1);
		profile.findViewById(R.id.userinfo_userInfo_layout).performClick();
		assertEquals(profile.getString(R.string.emptyerror), change(""));
		change("Annie");
		assertTrue(AppFixture.idleUntil(() -> friendsToldOf("Annie") && "Annie".equals(text(profile, R.id.userinfo_user_name_tv))));
		assertEquals("Annie", BaseApplication.getUserInfo().getName());

		tapRow(0);
		change("annie@example.com");
		assertTrue(AppFixture.idleUntil(() -> "annie@example.com".equals(row(0))));

		String newPhone = "13800000009";
		tapRow(1);
		// The phone dialog needs a code for the new number. A code changed by wrong() is rejected
		// with get_authcode_fail1 before the real code is accepted.
		TextView getCode = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.getConfirmationFPBtn);
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content_content_input)).setText(newPhone);
		String code = requestCode(profile, getCode, newPhone);
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.confirmationFPEtxt)).setText(wrong(code));
		assertEquals(profile.getString(R.string.get_authcode_fail1), change(newPhone));
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.confirmationFPEtxt)).setText(code);
		change(newPhone);
		assertTrue(AppFixture.idleUntil(() -> newPhone.equals(row(1)) && friendsToldOf(newPhone)));
		assertEquals(newPhone, db().getAccount().getAccount());
		UserInfo onBackend = ModelParser.parseUserInfoJson(FoogyApi.getInstance(profile).loadCurrentUser().body);
		assertEquals("Annie", onBackend.getName());
		assertEquals("annie@example.com", onBackend.getEmail());
		assertEquals(newPhone, onBackend.getPhone());
	}

	/**
	 * The avatar view starts ImageScanActivity in ImageMode 1. Its avatarPath result leads to a
	 * CROP intent, and the test writes a 256x256 image to that intent's EXTRA_OUTPUT file before
	 * returning the result.
	 */
	@Test
	public void changeAvatarCropsUploadsAndShowsTheNewOne() throws Exception {
		profile.findViewById(R.id.userinfo_user_img).performClick();
		Intent pick = AppFixture.nextStarted();
		assertEquals(ImageScanActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals(1, pick.getIntExtra("ImageMode", 0));
		File picked = new File(profile.getCacheDir(), "photo.png");
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100,
				new FileOutputStream(picked));
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("avatarPath", picked.getPath()));

		Intent crop = AppFixture.nextStarted();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.fromFile(picked), crop.getData());
		File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100,
				new FileOutputStream(cropped));
		// the system may recreate the profile while the crop screen is open
		profile = screen.recreate().get();
		// The crop result goes to the recreated instance, so that instance must still handle the
		// crop output after recreation.
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, null);

		// Once friends are told of the cropped file's name, the avatar in BaseApplication and
		// DbManager must end with it, and the backend must serve it at the base URL plus that
		// path.
		assertTrue(AppFixture.idleUntil(() -> friendsToldOf(cropped.getName())));
		String avatar = BaseApplication.getUserInfo().getAvatar();
		assertTrue(avatar, avatar.endsWith(cropped.getName()));
		assertEquals(avatar, db().getCurrentUser().getAvatar());
		assertEquals(200, AppFixture.api().getRequest(FoogyApi.getBaseUrl() + avatar, false).statusCode);
	}

	/**
	 * Cancelling keeps the screen and the stored account. Confirming clears the current user, the
	 * logged-in account and BaseApplication's user, stops ConnectionService and starts
	 * StartingActivity.
	 */
	@Test
	public void logOutAsksFirstThenClearsEverythingAndGoesBackToTheStart() throws Exception {
		profile.findViewById(R.id.userinfo_layout).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(AppFixture.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
		assertFalse(profile.isFinishing());
		assertEquals(PHONE, db().getAccount().getAccount());

		profile.findViewById(R.id.userinfo_layout).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppFixture.idleUntil(profile::isFinishing));
		assertNull(db().getCurrentUser());
		assertFalse(db().hasLoggedInAccount());
		assertNull(BaseApplication.getUserInfo());
		// The default passed here is 1, so reading 0 shows that logout stored 0 under
		// HOST_LOGIN_KEY, not that the key is missing.
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(profile).getInt(DbManager.HOST_LOGIN_KEY, 1));
		assertEquals(ConnectionService.class.getName(),
				shadowOf(profile.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertEquals(StartingActivity.class.getName(), AppFixture.nextStarted().getComponent().getClassName());
	}
}
