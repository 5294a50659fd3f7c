package com.selmeria.foogyc;

import ideal.foogy.utils.FoogyApi;

/**
 * Blocking network call; start it off the main thread. FoogyApi stores the account and the current
 * user, then answers UserLogin with STATUS_SUCCESS or STATUS_FAILURE.
 */
class LoginTask implements Runnable {

    final UserLogin activity;
    final String account;
    final String password;

    LoginTask(UserLogin activity, String account, String password) {
        this.activity = activity;
        this.account = account;
        this.password = password;
    }

    @Override
    public void run() {
        // Nothing returns here; UserLogin hears the result through FoogyApi, so no work follows
        // this call.
        FoogyApi.getInstance(activity).login(account, password);
    }
}
