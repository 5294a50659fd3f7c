/*
 * Runs on the worker thread that MainFragment.loadPage starts and asks FoogyApi for one page of
 * user health records, 15 per page.
 */
package com.selmeria.foogyc.fragment;

import ideal.foogy.utils.FoogyApi;

class HealthListLoader implements Runnable {
    final MainFragment fragment;
    final int page;

    HealthListLoader(MainFragment fragment, int page) {
        this.fragment = fragment;
        this.page = page;
    }

    @Override
    public void run() {
        FoogyApi.getInstance(fragment.activity).loadUserHealths(page, 15);
    }
}
