/*
 * Thread body that asks the API to delete the activity's current moment, reading the moment id
 * only when it runs.
 */
package ideal.foogy.moments.ui;

import ideal.foogy.utils.FoogyApi;

class MomentDeleteRunnable implements Runnable {
    final MomentDetialActivity activity;

    MomentDeleteRunnable(MomentDetialActivity activity) {
        this.activity = activity;
    }

    public void run() {
        FoogyApi.getInstance(activity).deleteMicropost(activity.moment.id);
    }
}
