package com.selmeria.foogyc.home.ui;

import android.support.v7.widget.SearchView;
import android.support.v7.widget.ao;

/**
 * Submitting a query drops focus so the keyboard closes, then starts a search.
 */
class SearchQueryListener implements ao {

    private final SearchFriendActivity activity;
    private final SearchView searchView;

    SearchQueryListener(SearchFriendActivity activity, SearchView searchView) {
        this.activity = activity;
        this.searchView = searchView;
    }

    @Override
    public boolean a(String s) {
        searchView.clearFocus();
        activity.search(s);
        return true;
    }

    @Override
    public boolean b(String s) {
        // Returning true on text change means typing alone never triggers a search.
        return true;
    }
}
