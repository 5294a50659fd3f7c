/*
 * Background body of the add screen's save: it sends the values captured on confirm, including the
 * optional recording, to createEvent.
 */
package com.selmeria.foogyc.remind.ui;

class RemindAddSaveTask implements Runnable {
    final RemindAddActivity activity;

    RemindAddSaveTask(RemindAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.api.createEvent(activity.remindeeId, activity.remindName, activity.dateTime, activity.repeatType, activity.recordFile);
    }
}
