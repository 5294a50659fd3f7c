package com.selmeria.foogyc.health;

/**
 * Shows a string resource as a toast of BloodPressureTestActivity, on the thread that runs it.
 */
class ToastTask implements Runnable {

    final BloodPressureTestActivity activity;
    final int resId;

    ToastTask(BloodPressureTestActivity activity, int resId) {
        this.activity = activity;
        this.resId = resId;
    }

    /**
     * A toast needs a Looper thread, so run this on the main thread.
     */
    @Override
    public void run() {
        activity.showToast(activity.getString(resId));
    }

}
