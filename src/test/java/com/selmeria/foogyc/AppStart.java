package com.selmeria.foogyc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app in Robolectric the way a phone does (not a test; README: "Start the app"): the backend and
 * SMS stand-ins started and the app pointed at them, BaseApplication created, the launcher activity launched,
 * its timers run and each activity it opens followed. Each screen's name and visible texts are printed and a
 * PNG screenshot is saved in target/start/. -Dstart.first_run=false starts as a later run;
 * -Dstart.login=PHONE,PASSWORD registers that account on the backend and logs it in first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		AppFixture.start();
		String login = System.getProperty("start.login", "");
		if (!login.isEmpty()) {
			String[] account = login.split(",");
			// account[0] serves as both name and phone, with an empty email. A value without a
			// comma throws at account[1].
			AppFixture.api().register("start", System.currentTimeMillis(), "", account[1], account[0], account[0]);
			AppFixture.api().login(account[0], account[1]);
		}
		// Written before launch so the launcher sees it. The default is true, a first run.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("first_run", Boolean.parseBoolean(System.getProperty("start.first_run", "true"))).commit();

		File dir = new File("target/start");
		dir.mkdirs();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartingActivity.class);
		// At most 10 screens, so a loop of activities still ends.
		for (int n = 1; intent != null && n <= 10; n++) {
			Activity activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
			// Runs main-looper tasks due within 2 s, so delayed starts are queued before the next
			// lookup.
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
			View root = activity.getWindow().getDecorView();
			StringBuilder texts = new StringBuilder();
			collectTexts(root, texts);
			System.out.println("== " + activity.getClass().getName() + texts);
			// Needs a laid-out root: a zero width or height makes createBitmap throw.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File png = new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("   screenshot " + png);
			intent = AppFixture.nextStarted();
			// Intents without a component (implicit ones) are skipped.
			while (intent != null && intent.getComponent() == null) {
				intent = AppFixture.nextStarted();
			}
		}
		AppFixture.stop();
	}

	private static void collectTexts(View view, StringBuilder texts) {
		// A hidden view is skipped with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n   ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
