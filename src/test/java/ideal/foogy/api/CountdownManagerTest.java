package ideal.foogy.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selmeria.standin.SmsServer;
import com.selmeria.yzx.rest.RestClientBase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountdownManagerTest {
	SmsServer sms;
	final List<String> events = new ArrayList<String>();
	final CountdownListener recorder = new CountdownListener() {
		public void onTick(int remainSec) {
			events.add("tick " + remainSec);
		}

		public void onError(String reason) {
			events.add("error " + reason);
		}

		public void onCodeSent() {
			events.add("sent");
		}

		public void onCountdownEnd() {
			events.add("end");
		}
	};

	@Before
	public void setUp() throws Exception {
		sms = SmsServer.start(0);
		System.setProperty(RestClientBase.BASE_URL_PROPERTY, "http://127.0.0.1:" + sms.getPort());
		CountdownManager.getInstance().addListener(recorder);
	}

	@After
	public void tearDown() {
		CountdownManager.getInstance().removeListener(recorder);
		System.clearProperty(RestClientBase.BASE_URL_PROPERTY);
		System.clearProperty(RestClientBase.ACCOUNT_TOKEN_PROPERTY);
		sms.stop();
	}

	void awaitFirstEvent() throws InterruptedException {
		for (int i = 0; i < 200 && events.isEmpty(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void sentCodeReachesThePhoneAndMatches() throws Exception {
		CountdownManager.getInstance().requestCode("13800001111");
		awaitFirstEvent();
		assertEquals("[sent, tick 60]", events.toString());
		List<String> texts = sms.textsTo("13800001111");
		assertEquals(1, texts.size());
		String code = texts.get(0).replaceAll("\\D", "");
		assertEquals(6, code.length());
		assertTrue(CountdownManager.getInstance().matchesToken(code));
		assertFalse(CountdownManager.getInstance().matchesToken(code.equals("123456") ? "654321" : "123456"));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("tick 0", events.get(events.size() - 2));
		assertEquals("end", events.get(events.size() - 1));
		assertEquals(63, events.size());
	}

	@Test
	public void wrongTokenIsAnErrorAndSendsNothing() throws Exception {
		System.setProperty(RestClientBase.ACCOUNT_TOKEN_PROPERTY, "not-the-token");
		CountdownManager.getInstance().requestCode("13800002222");
		awaitFirstEvent();
		assertEquals("[error " + SmsServer.RESP_AUTH_FAILED + "]", events.toString());
		assertTrue(sms.textsTo("13800002222").isEmpty());
	}
}
