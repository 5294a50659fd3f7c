/*
 * Background body of the edit save: the id and remindee come from the loaded reminder, and the
 * other values are those captured on confirm.
 */
package com.selmeria.foogyc.remind.ui;

class RemindEditSaveTask implements Runnable {
    final RemindEditActivity activity;

    RemindEditSaveTask(RemindEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        activity.api.updateEvent(activity.remindInfo.getId(),activity.remindInfo.getRemindeeId(),
                activity.remindName,activity.dateTime,activity.repeatType);
    }
}
