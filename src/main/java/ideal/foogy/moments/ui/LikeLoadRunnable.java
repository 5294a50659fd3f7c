/*
 * Thread body that asks the API to load the likes of the moment whose id was set through setId
 * before the thread started.
 */
package ideal.foogy.moments.ui;

import ideal.foogy.utils.FoogyApi;

class LikeLoadRunnable implements Runnable {
    private long id;
    final MomentDetialActivity activity;

    LikeLoadRunnable(MomentDetialActivity activity) {
        this.activity = activity;
    }

    public void run() {
        FoogyApi.getInstance(activity).loadLikes(id);
    }

    public void setId(long id) {
        this.id = id;
    }
}
