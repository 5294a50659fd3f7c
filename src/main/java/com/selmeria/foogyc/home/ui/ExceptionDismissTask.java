/*
 * Blocks its thread for five seconds, then cancels notification 0 on the activity's notification
 * manager; an interrupt during the wait skips the cancel.
 */
package com.selmeria.foogyc.home.ui;

class ExceptionDismissTask implements Runnable {

    private final ExceptionAcitivity activity;

    ExceptionDismissTask(ExceptionAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(5000);

            //取消 ID 为 0 的 notification
            activity.notificationManager.cancel(0);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
