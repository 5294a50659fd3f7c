/*
 * Captures the activity, a target user id and a message, and when run sends a "user.follow"
 * request with them through the FoogyApi instance for that activity; the task keeps no result
 * itself.
 */
package com.selmeria.foogyc.home.ui;

import ideal.foogy.utils.FoogyApi;

class FollowFriendTask implements Runnable {

    private final AddFriendAuthActivity activity;
    private final long userId;
    private final String message;

    FollowFriendTask(AddFriendAuthActivity activity, long userId, String message) {
        this.activity = activity;
        this.userId = userId;
        this.message = message;
    }

    @Override
    public void run() {
        FoogyApi.getInstance(activity).sendUserRequest("user.follow", userId, message);
    }
}
