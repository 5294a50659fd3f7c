/*
 * Holds one request id and the activity, which serves as FoogyApi's context. run() makes the
 * single refuse call and posts nothing itself.
 */
package com.selmeria.foogyc;

import ideal.foogy.utils.FoogyApi;

/**
 * Refuses a friend request; the answer comes back as 27.
 */
class NotificationRefuseTask implements Runnable {
    final NotificationActivity activity;
    final long requestId;

    NotificationRefuseTask(NotificationActivity activity, long requestId) {
        this.activity = activity;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        // The activity is passed to getInstance only as the context for the shared FoogyApi.
        FoogyApi.getInstance(activity).refuseUserRequest(requestId);
    }
}
