package com.selmeria.foogyc;

import ideal.foogy.utils.FoogyApi;

/**
 * Loads the current user's pending friend requests; the answer comes back as 25.
 */
class UserRequestsFetchTask implements Runnable {
    final NotificationActivity activity;

    UserRequestsFetchTask(NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // No result is kept here; the requests arrive only through answer 25.
        FoogyApi.getInstance(activity).loadUserRequests();
    }
}
