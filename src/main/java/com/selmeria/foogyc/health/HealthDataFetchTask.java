/*
 * Loads health info for one user and time range through FoogyApi, on the worker thread that
 * HealthDataFetchTask's caller fetchDataInBackground starts, so the call stays off the UI thread.
 */
package com.selmeria.foogyc.health;

import ideal.foogy.utils.FoogyApi;

class HealthDataFetchTask implements Runnable {

    final HealthPaperActivity activity;
    final long userId;
    final int range;

    HealthDataFetchTask(HealthPaperActivity activity, long userId, int range) {
        this.activity = activity;
        this.userId = userId;
        this.range = range;
    }

    @Override
    public void run() {
        FoogyApi.getInstance(activity).loadHealthInfo(userId, range);
    }

}
