package com.selmeria.foogyc.home.ui;

import android.support.v7.widget.an;

class SearchCloseListener implements an {

    private final SearchFriendActivity activity;

    SearchCloseListener(SearchFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean a() {
        activity.finish();
        // Closing the search view also finishes the activity.
        return false;
    }
}
