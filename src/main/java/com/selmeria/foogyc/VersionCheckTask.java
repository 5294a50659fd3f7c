package com.selmeria.foogyc;

/**
 * Asks the backend for the newest app version; the answer comes back to MainActivity as request 36.
 */
class VersionCheckTask implements Runnable {
	final MainActivity activity;

	VersionCheckTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Uses MainActivity's foogyApi, so the activity must have created it first.
		activity.foogyApi.checkVersion();
	}
}
