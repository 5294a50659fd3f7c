package com.selmeria.foogyc;

import ideal.foogy.utils.FoogyApi;

/**
 * Blocking network call; start it off the main thread. The result comes back under code 42.
 */
class EditPasswordTask implements Runnable {

	final Edit_password activity;
	final String nonce;
	final long time;
	final String phone;
	final String password;

	EditPasswordTask(Edit_password activity, String nonce, long time,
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
