/*
 * Deletes one reminder on the server through deleteEvent; the id is fixed at construction, so
 * later selection changes don't affect it.
 */
package com.selmeria.foogyc.remind.ui;

class RemindDeleteTask implements Runnable {
    final RemindActivity activity;
    final long id;

    RemindDeleteTask(RemindActivity activity, long id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void run() {
        activity.api.deleteEvent(id);
    }
}
