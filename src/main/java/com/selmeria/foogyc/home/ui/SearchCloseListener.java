/*
 * Closes the search screen when the SearchView close control fires; returning false leaves the
 * SearchView's default close behaviour in place.
 */
package com.selmeria.foogyc.home.ui;

import android.support.v7.widget.SearchView;

class SearchCloseListener implements SearchView.OnCloseListener {

    private final SearchFriendActivity activity;

    SearchCloseListener(SearchFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onClose() {
        activity.finish();
        return false;
    }
}
