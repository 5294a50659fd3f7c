package com.selmeria.foogyc;

import ideal.foogy.utils.FoogyApi;

/**
 * Blocking network call; start it off the main thread. The result comes back under code 42.
 */
class FindPasswordTask implements Runnable {

	final FindPasswordStep2Activity activity;
	final String nonce;
	final long time;
	final String phone;
	final String password;

	FindPasswordTask(FindPasswordStep2Activity activity, String nonce, long time,
			String phone, String password) {
		this.activity = activity;
		this.nonce = nonce;
		this.time = time;
		this.phone = phone;
		this.password = password;
	}

	@Override
	public void run() {
		FoogyApi.getInstance(activity).resetPassword(nonce, time, phone, password);
	}
}
