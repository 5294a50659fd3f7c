package ideal.foogy.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ideal.foogy.utils.FoogyUtils;

/**
 * Sends a random code by SMS (off the UI thread) and counts down the seconds until another may be asked for;
 * the screens that ask for a code share it. Listeners are called on the main thread.
 */
public class CountdownManager {
	public static final int COUNTDOWN_SECONDS = 60;

	private static CountdownManager instance;

	/**
	 * Copy-on-write lets a listener remove itself while it is being notified.
	 */
	private final List<CountdownListener> listeners = new CopyOnWriteArrayList<CountdownListener>();
	final CountdownHandler handler = new CountdownHandler(this);
	/**
	 * Written on the main thread and read by matchesCode from any thread.
	 */
	private volatile String lastCode;
	private int remain;

	public static synchronized CountdownManager getInstance() {
		if (instance == null)
			instance = new CountdownManager();
		return instance;
	}

	public void addListener(CountdownListener listener) {
		// A listener added twice is still called only once.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeListener(CountdownListener listener) {
		listeners.remove(listener);
	}

	public void requestCode(String phone) {
		// The new code becomes lastCode only after the service accepts it, so a failed request
		// leaves the earlier code valid.
		new Thread(new SmsCodeTask(this, phone, FoogyUtils.randomDigits(6))).start();
	}

	/** True only for the last code sent. */
	public boolean matchesCode(String code) {
		return lastCode != null && lastCode.equals(code);
	}

	void codeSent(String code) {
		lastCode = code;
		for (CountdownListener listener : listeners)
			listener.onCodeSent();
		remain = COUNTDOWN_SECONDS;
		// Dropping a pending tick keeps a second send from running two countdowns.
		handler.removeMessages(CountdownHandler.MSG_TICK);
		tick();
	}

	void codeFailed(String reason) {
		for (CountdownListener listener : listeners)
			listener.onError(reason);
	}

	void tick() {
		for (CountdownListener listener : listeners)
			listener.onTick(remain);
		// A send gives 61 ticks, 60 down to 0, one second apart; then the countdown ends.
		if (remain == 0) {
			for (CountdownListener listener : listeners)
				listener.onCountdownEnd();
		} else {
			remain--;
			handler.sendEmptyMessageDelayed(CountdownHandler.MSG_TICK, 1000);
		}
	}
}
