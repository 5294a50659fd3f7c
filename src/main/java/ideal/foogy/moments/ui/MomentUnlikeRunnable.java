package ideal.foogy.moments.ui;

import ideal.foogy.utils.FoogyApi;

/**
 * Sends an unlike. On success, onResponse case 16 drops every like by this user.
 */
class MomentUnlikeRunnable implements Runnable {
    final MomentDetialActivity activity;

    MomentUnlikeRunnable(MomentDetialActivity activity) {
        this.activity = activity;
    }

    /**
     * Takes the moment id at run time, so moment must be set before this runs.
     */
    public void run() {
        FoogyApi.getInstance(activity).unlikeMicropost(activity.moment.id);
    }
}
