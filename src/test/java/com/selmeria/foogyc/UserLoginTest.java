/*
 * Drives the login, register and forgot-password screens under Robolectric against the AppFixture
 * backend. Each test checks the validation messages on screen and the state left behind on the
 * backend, in DbManager, in the raw SQLite table and in default shared preferences. AccountSteps
 * helpers do the typing and tapping, and tap returns a string that is compared with the expected
 * message. Asynchronous requests are awaited with AppFixture.idleUntil. setUp starts the fixture
 * and tearDown stops it, so accounts do not carry over between tests.
 */
package com.selmeria.foogyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.selmeria.foogyc.AccountSteps.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import ideal.foogy.utils.DbManager;
import ideal.foogy.utils.FoogyApi;

/** The account jobs that start on the login screen: log in, register, forgot password. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {
	/**
	 * Account phone used by all three tests; it can be reused because every test starts a fresh
	 * fixture.
	 */
	static final String PHONE = "13800000001";

	@Before
	public void setUp() throws Exception {
		AppFixture.start();
	}

	@After
	public void tearDown() {
		AppFixture.stop();
	}

	@Test
	public void logInRefusesEmptyFieldsAndWrongPasswordThenOpensTheMainScreen() throws Exception {
		// The successful login further down types "pw", so this registration must give Ann that
		// password.
		AppFixture.register("Ann", PHONE);
		UserLogin login = Robolectric.setupActivity(UserLogin.class);
		// With both fields empty the username check wins; the password message only appears once a
		// username is typed.
		assertEquals(login.getString(R.string.usernameempty), tap(login, R.id.confirm));
		type(login, R.id.username, PHONE);
		assertEquals(login.getString(R.string.passwordempty), tap(login, R.id.confirm));
		type(login, R.id.password, "wrong");
		tap(login, R.id.confirm);
		// A wrong password does reach the backend, and its refusal comes back as a toast after the
		// request finishes, so the test polls.
		assertTrue(AppFixture.idleUntil(() -> "wrong account or password".equals(AppFixture.lastToast())));
		// Points the API at port 1 on localhost so the request cannot connect; the screen must
		// then show checkwifi rather than a backend message.
		System.setProperty(FoogyApi.BASE_URL_PROPERTY, "http://127.0.0.1:1");
		tap(login, R.id.confirm);
		assertTrue(AppFixture.idleUntil(() -> login.getString(R.string.checkwifi).equals(AppFixture.lastToast())));
		// Restores the fixture's port, without which the correct-password login below would fail
		// the same way.
		System.setProperty(FoogyApi.BASE_URL_PROPERTY, "http://127.0.0.1:" + AppFixture.backend.getPort());

		type(login, R.id.password, "pw");
		tap(login, R.id.confirm);
		// A successful login finishes the screen and starts MainActivity, with the user's name
		// already in BaseApplication.
		assertTrue(AppFixture.idleUntil(login::isFinishing));
		assertEquals(MainActivity.class.getName(), AppFixture.nextStarted().getComponent().getClassName());
		assertEquals("Ann", BaseApplication.getUserInfo().getName());
		DbManager db = DbManager.getInstance(login);
		assertEquals(PHONE, db.getAccount().getAccount());
		assertEquals("pw", db.getAccount().getPassword());
		assertTrue(db.getAccount().getToken().length() > 0);
		// getAccount returns "pw", but the raw column must hold something else, so DbManager
		// changes the password on write and reverses it on read.
		try (SQLiteDatabase raw = SQLiteDatabase.openDatabase(login.getDatabasePath("foogyInfo.db").getPath(), null, 0);
				Cursor c = raw.rawQuery("select password from account", null)) {
			assertTrue(c.moveToFirst());
			assertFalse("pw".equals(c.getString(0)));
		}
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(login).getInt(DbManager.HOST_LOGIN_KEY, 0));

		// Clearing first_run routes StartingActivity past its first-run path, and one second of
		// looper time lets its delayed start of MainActivity fire.
		PreferenceManager.getDefaultSharedPreferences(login).edit().putBoolean("first_run", false).commit();
		Robolectric.setupActivity(StartingActivity.class);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(MainActivity.class.getName(), AppFixture.nextStarted().getComponent().getClassName());
	}

	@Test
	public void registerChecksFieldsAndCodeThenCreatesTheAccountAndFillsTheLoginScreen() throws Exception {
		UserLogin login = Robolectric.setupActivity(UserLogin.class);
		// The Intent is kept because the login screen must later receive Register's result against
		// this same request.
		login.findViewById(R.id.to_register).performClick();
		Intent toRegister = AppFixture.nextStarted();
		Register register = open(Register.class, toRegister);
		assertEquals(register.getString(R.string.phoneempty), tap(register, R.id.getConfirmationFPBtn));
		type(register, R.id.phone, PHONE);
		type(register, R.id.nick, "Bob");
		type(register, R.id.password, "secret");
		type(register, R.id.password_confirmation, "other");
		// A mismatched confirmation is caught on the code button, before any code is requested.
		assertEquals(register.getString(R.string.repassworderror), tap(register, R.id.getConfirmationFPBtn));
		type(register, R.id.password_confirmation, "secret");
		String code = requestCode(register, PHONE);
		// 61 seconds of looper time is past the resend countdown, so the button returns to
		// get_authcode and is enabled again.
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		assertEquals(register.getString(R.string.get_authcode), text(register, R.id.getConfirmationFPBtn));
		assertTrue(register.findViewById(R.id.getConfirmationFPBtn).isEnabled());
		// An empty code and a wrong code each give their own message, and neither one finishes the
		// screen.
		assertEquals(register.getString(R.string.input_authcode_err), tap(register, R.id.confirm));
		type(register, R.id.confirmationFPEtxt, wrong(code));
		assertEquals(register.getString(R.string.get_authcode_fail1), tap(register, R.id.confirm));

		type(register, R.id.confirmationFPEtxt, code);
		tap(register, R.id.confirm);
		assertTrue(AppFixture.idleUntil(register::isFinishing));
		assertEquals(register.getString(R.string.register_success), AppFixture.lastToast());
		Profile profile = open(Profile.class, AppFixture.nextStarted());
		assertEquals("Bob", text(profile, R.id.profile_nick));
		assertEquals(PHONE, text(profile, R.id.profile_phone));

		// Robolectric does not pass results back between activities by itself, so the result
		// Register set is handed to the login screen here, which fills in username and password.
		shadowOf(login).receiveResult(toRegister, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
		assertEquals(PHONE, text(login, R.id.username));
		assertEquals("secret", text(login, R.id.password));
		// The backend accepts the new account with the password entered on the Register screen.
		assertEquals(200, AppFixture.api().login(PHONE, "secret").statusCode);
	}

	@Test
	public void forgotPasswordChecksTheCodeAndResetsThePasswordOnTheBackend() throws Exception {
		AppFixture.register("Ann", PHONE);
		UserLogin login = Robolectric.setupActivity(UserLogin.class);
		login.findViewById(R.id.forgot_password).performClick();
		FindPasswordStep1Activity step1 = open(FindPasswordStep1Activity.class, AppFixture.nextStarted());
		type(step1, R.id.phone_num, PHONE);
		String code = requestCode(step1, PHONE);
		type(step1, R.id.confirmationFPEtxt, wrong(code));
		assertEquals(step1.getString(R.string.get_authcode_fail1), tap(step1, R.id.find_pwd_commit));
		type(step1, R.id.confirmationFPEtxt, code);
		// No idleUntil is needed here: the right code finishes step 1 at once, so this check does
		// not wait on the backend.
		tap(step1, R.id.find_pwd_commit);
		assertTrue(step1.isFinishing());

		FindPasswordStep2Activity step2 = open(FindPasswordStep2Activity.class, AppFixture.nextStarted());
		type(step2, R.id.password1, "fresh");
		type(step2, R.id.password2, "other");
		assertEquals(step2.getString(R.string.repassworderror), tap(step2, R.id.find_pwd_commit));
		type(step2, R.id.password2, "fresh");
		tap(step2, R.id.find_pwd_commit);
		// The reset itself is asynchronous; afterwards the old password gets 401 and the new one
		// 200.
		assertTrue(AppFixture.idleUntil(step2::isFinishing));
		assertEquals(step2.getString(R.string.edit_pwd_succ), AppFixture.lastToast());
		assertEquals(401, AppFixture.api().login(PHONE, "pw").statusCode);
		assertEquals(200, AppFixture.api().login(PHONE, "fresh").statusCode);
	}
}
