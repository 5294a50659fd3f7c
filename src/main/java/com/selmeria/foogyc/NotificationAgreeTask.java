/*
 * Holds one request id and the activity, which serves as FoogyApi's context. run() makes the
 * single accept call and posts nothing itself.
 */
package com.selmeria.foogyc;

import ideal.foogy.utils.FoogyApi;

/**
 * Accepts a friend request; the answer comes back as 26.
 */
class NotificationAgreeTask implements Runnable {
    final NotificationActivity activity;
    final long requestId;

    NotificationAgreeTask(NotificationActivity activity, long requestId) {
        this.activity = activity;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        // The activity is passed to getInstance only as the context for the shared FoogyApi.
        FoogyApi.getInstance(activity).agreeUserRequest(requestId);
    }
}
