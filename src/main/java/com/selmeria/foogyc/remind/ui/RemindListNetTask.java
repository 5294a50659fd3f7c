/*
 * Asks the api to load reminder events on whichever thread runs it, logging on entry.
 */
package com.selmeria.foogyc.remind.ui;

import android.util.Log;

class RemindListNetTask implements Runnable {
    final RemindActivity activity;

    RemindListNetTask(RemindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Log.e("foogyc", "getRemindListsFromNet--in");
        activity.api.loadReminderEvents();
    }
}
