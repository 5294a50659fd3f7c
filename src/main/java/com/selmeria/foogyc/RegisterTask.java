package com.selmeria.foogyc;

import ideal.foogy.utils.FoogyApi;
import ideal.foogy.utils.ResponseData;

/**
 * Blocking network call; start it off the main thread. Success reaches Register through its
 * listener (codes 2 and 3); a failed request ends the wait with message 3.
 */
class RegisterTask implements Runnable {

    final Register activity;
    final String nonce;
    final long time;
    final String email;
    final String password;
    final String nick;
    final String phone;

    RegisterTask(Register activity, String nonce, long time, String email,
            String password, String nick, String phone) {
        this.activity = activity;
        this.nonce = nonce;
        this.time = time;
        this.email = email;
        this.password = password;
        this.nick = nick;
        this.phone = phone;
    }

    @Override
    public void run() {
        // This task creates neither nonce nor time; the caller supplies both.
        ResponseData data = FoogyApi.getInstance(activity).register(nonce, time,
                email, password, nick, phone);
        // Only a null reply or a status other than 200 and 201 sends 3 from here. On success,
        // Register's listener takes over.
        if (data == null || (data.statusCode != 200 && data.statusCode != 201)) {
            activity.handler.sendEmptyMessage(3);
        }
    }
}
