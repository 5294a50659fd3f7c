/*
 * Starts a friend search on submit: focus leaves the SearchView first, then the query goes to the
 * activity. Both callbacks return true to mark the event handled, so typing alone starts nothing.
 */
package com.selmeria.foogyc.home.ui;

import android.support.v7.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {

    private final SearchFriendActivity activity;
    private final SearchView searchView;

    SearchQueryListener(SearchFriendActivity activity, SearchView searchView) {
        this.activity = activity;
        this.searchView = searchView;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        searchView.clearFocus();
        activity.search(s);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        return true;
    }
}
