package ideal.foogy.moments.ui;

import com.selmeria.foogyc.BaseApplication;

import ideal.foogy.utils.FoogyApi;

/**
 * Sends a like as the logged-in user. The reply is handled in the activity's onResponse, case 15.
 */
class MomentLikeRunnable implements Runnable {
    final MomentDetialActivity activity;

    MomentLikeRunnable(MomentDetialActivity activity) {
        this.activity = activity;
    }

    /**
     * Likes the current moment as the logged-in user; the user info must be available when this
     * runs.
     */
    public void run() {
        // The moment id is read when the thread runs.
        FoogyApi.getInstance(activity).likeMicropost(BaseApplication.getUserInfo().getUserId(), activity.moment.id);
    }
}
