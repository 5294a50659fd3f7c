package com.selmeria.foogyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;

/** What a user does on the account screens: type, tap, read, follow to the next screen, ask for an SMS code. */
final class AccountSteps {
	private AccountSteps() {
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Taps the view and returns the last toast right after. */
	static String tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// This is the latest toast overall, which may come from before the tap if the tap shows
		// none.
		return AppFixture.lastToast();
	}

	/** Opens the screen the app asked for with this intent. */
	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// Fails unless the intent names exactly this class.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Taps "get code" on the screen (or dialog holding it) and waits for the SMS and the countdown on the button. */
	static String requestCode(Activity screen, TextView button, String phone) throws Exception {
		button.performClick();
		// The button must read 60 followed by the timer suffix, the countdown's first value.
		String counting = "60" + screen.getString(R.string.get_authcode_timer);
		assertTrue(AppFixture.idleUntil(() -> counting.equals(button.getText().toString())));
		return AppFixture.smsCode(phone);
	}

	static String requestCode(Activity screen, String phone) throws Exception {
		return requestCode(screen, (TextView) screen.findViewById(R.id.getConfirmationFPBtn), phone);
	}

	static String wrong(String code) {
		// Never returns its input: any code but 000000 gets 000000.
		return code.equals("000000") ? "111111" : "000000";
	}
}
