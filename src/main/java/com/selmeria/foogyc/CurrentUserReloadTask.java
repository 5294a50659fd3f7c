package com.selmeria.foogyc;

import ideal.foogy.utils.FoogyApi;

/**
 * Reloads the signed-in user; the answer comes back as 8.
 */
class CurrentUserReloadTask implements Runnable {
    /**
     * Used only as the context FoogyApi is obtained from.
     */
    final NotificationActivity activity;

    CurrentUserReloadTask(NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        FoogyApi.getInstance(activity).loadCurrentUser();
    }
}
