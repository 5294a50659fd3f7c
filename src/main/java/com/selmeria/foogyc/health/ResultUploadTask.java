/*
 * Uploads the result activity's healthsInfo through FoogyApi when run. The field is read when run
 * executes, not when the task is built.
 */
package com.selmeria.foogyc.health;

import ideal.foogy.utils.FoogyApi;

class ResultUploadTask implements Runnable {

    final BloodPressureTestResultActivity activity;

    ResultUploadTask(BloodPressureTestResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        FoogyApi.getInstance(activity).uploadHealth(activity.healthsInfo);
    }

}
