package com.selmeria.foogyc;

import ideal.foogy.utils.FoogyApi;

/**
 * Reloads the notification list from the server; the answer comes back as 38.
 */
class NotificationListTask implements Runnable {
    final NotificationActivity activity;

    NotificationListTask(NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // No result is kept here; the list arrives only through answer 38.
        FoogyApi.getInstance(activity).loadNotifications();
    }
}
