/*
 * A Runnable that asks FoogyApi to unfollow the stored user id, on whatever thread runs it; it
 * reports no result itself.
 */
package com.selmeria.foogyc.contact;

import ideal.foogy.utils.FoogyApi;

class DeleteUserTask implements Runnable {
    final ContactDetailsActivity activity;
    final long userId;
    
    DeleteUserTask(ContactDetailsActivity activity,
            long userId) {
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public void run() {
        FoogyApi.getInstance(activity).unfollowUser(userId);
    }
}
