package ideal.foogy.api;

/**
 * Hears about the SMS code: sent or failed, then the resend countdown (called on the main thread).
 */
public interface CountdownListener {
	/**
	 * remainSec counts down from 60 to 0, and onCountdownEnd follows the 0 tick.
	 */
	void onTick(int remainSec);

	void onError(String reason);

	void onCodeSent();

	void onCountdownEnd();
}
