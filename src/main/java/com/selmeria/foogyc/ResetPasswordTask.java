package com.selmeria.foogyc;

import android.content.Context;

import ideal.foogy.utils.FoogyApi;

/**
 * Sets a phone's new password (forgotten or changed). Blocking network call; start it off the main thread.
 * The result comes back under code 42.
 */
class ResetPasswordTask implements Runnable {

	/**
	 * Any Context serves; it is used only to reach FoogyApi, so the task is not tied to one
	 * screen.
	 */
	final Context context;
	final String nonce;
	final long time;
	final String phone;
	final String password;

	ResetPasswordTask(Context context, String nonce, long time,
			String phone, String password) {
		this.context = context;
		this.nonce = nonce;
		this.time = time;
		this.phone = phone;
		this.password = password;
	}

	@Override
	public void run() {
		FoogyApi.getInstance(context).resetPassword(nonce, time, phone, password);
	}
}
