package com.selmeria.foogyc;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selmeria.standin.BackendServer;
import com.selmeria.standin.SmsServer;
import com.selmeria.yzx.rest.RestClientBase;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ideal.foogy.unit.UserInfo;
import ideal.foogy.utils.DbManager;
import ideal.foogy.utils.FoogyApi;

/**
 * What the app's tests share: the backend and SMS stand-ins started on free ports with the app pointed at
 * them, the app's singletons bound to this test's Application, and users signed up and logged in through
 * FoogyApi as the login screen does. Call start() in @Before and stop() in @After.
 */
public class AppFixture {
	public static BackendServer backend;
	public static SmsServer sms;

	/**
	 * Each listed class must have a static field named instance. Nulling it makes the next
	 * getInstance bind to this test's Application.
	 */
	private static final String[] SINGLETONS = { "ideal.foogy.utils.DbManager", "ideal.foogy.utils.FoogyApi",
			"ideal.foogy.utils.NotificationPrefs", "ideal.foogy.utils.AppPrefs", "ideal.foogy.api.CountdownManager",
			"com.selmeria.foogyc.ExitApplication" };

	public static void start() throws Exception {
		for (String name : SINGLETONS) {
			Field instance = Class.forName(name).getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		BaseApplication.setUserInfo(null);
		// Port 0 takes a free port; the actual port is read back for the properties below.
		backend = BackendServer.start(0);
		sms = SmsServer.start(0);
		// FoogyApi reads this property on every request, so setting it after the reset is enough.
		System.setProperty(FoogyApi.BASE_URL_PROPERTY, "http://127.0.0.1:" + backend.getPort());
		System.setProperty(RestClientBase.BASE_URL_PROPERTY, "http://127.0.0.1:" + sms.getPort());
	}

	public static void stop() {
		System.clearProperty(FoogyApi.BASE_URL_PROPERTY);
		System.clearProperty(RestClientBase.BASE_URL_PROPERTY);
		sms.stop();
		backend.stop();
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	public static FoogyApi api() {
		return FoogyApi.getInstance(context());
	}

	/** Registers a user on the backend (nick, phone, password "pw"); nobody is logged in afterwards. */
	public static void register(String nick, String phone) {
		// The nonce derives from the phone, so registrations of different phones get different
		// nonces.
		api().register("n" + phone, System.currentTimeMillis(), nick + "@example.com", "pw", nick, phone);
	}

	/** Logs in as the login screen does and makes that user the app's current user. */
	public static UserInfo logIn(String phone) {
		// The login result is not checked; a failure shows only in what getCurrentUser() returns.
		api().login(phone, "pw");
		UserInfo me = DbManager.getInstance(context()).getCurrentUser();
		BaseApplication.setUserInfo(me);
		return me;
	}

	/** Runs the main looper until the condition holds (worker threads post back to it); false after 10 s. */
	public static boolean idleUntil(Callable<Boolean> condition) throws Exception {
		// 500 rounds with 20 ms sleeps is about 10 s, plus the time spent idling.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** The text of the last toast (the app's own toast view or a plain one), or null. */
	public static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		// The app's own toast layout has its text in R.id.toast_tv; a plain toast has none and
		// falls to the shadow's text.
		View view = toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.toast_tv);
		return view instanceof TextView ? ((TextView) view).getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** The digits of the last SMS sent to the phone (the verification code), or null. */
	public static String smsCode(String phone) {
		java.util.List<String> texts = sms.textsTo(phone);
		// Keeps only the digits of the latest text, e.g. "Code 482913" gives 482913.
		return texts.isEmpty() ? null : texts.get(texts.size() - 1).replaceAll("\\D", "");
	}

	/** The next activity the app started, or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
