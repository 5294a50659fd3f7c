package com.selmeria.foogyc.remind.ui;

class RemindListByUserTask implements Runnable {
    final RemindActivity activity;
    final long id;

    RemindListByUserTask(RemindActivity activity, long id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void run() {
        activity.dataManager.deleteEvent(id);
    }
}
