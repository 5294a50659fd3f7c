/*
 * Holds one query and, when run, passes it to searchUsers on the activity's FoogyApi instance;
 * run() returns no result.
 */
package com.selmeria.foogyc.home.ui;

import ideal.foogy.utils.FoogyApi;

class SearchFriendTask implements Runnable {

    private final SearchFriendActivity activity;
    private final String query;

    SearchFriendTask(SearchFriendActivity activity, String query) {
        this.activity = activity;
        this.query = query;
    }

    @Override
    public void run() {
        FoogyApi.getInstance(activity).searchUsers(query);
    }
}
