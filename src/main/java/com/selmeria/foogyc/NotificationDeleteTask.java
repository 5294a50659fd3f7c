package com.selmeria.foogyc;

import ideal.foogy.utils.FoogyApi;

/**
 * Deletes a notification on the server; the answer comes back as 39.
 */
class NotificationDeleteTask implements Runnable {
    final NotificationActivity activity;
    final long notificationId;

    NotificationDeleteTask(NotificationActivity activity, long notificationId) {
        this.activity = activity;
        this.notificationId = notificationId;
    }

    @Override
    public void run() {
        // This task leaves the list on screen as it is; any change waits for answer 39.
        FoogyApi.getInstance(activity).deleteNotification(notificationId);
    }
}
