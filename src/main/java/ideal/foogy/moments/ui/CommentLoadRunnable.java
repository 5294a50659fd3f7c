/*
 * Thread body that logs the worker thread's name, then asks the API to load the comments of the
 * moment whose id was given through setId before the thread started.
 */
package ideal.foogy.moments.ui;

import android.util.Log;

import ideal.foogy.utils.FoogyApi;

class CommentLoadRunnable implements Runnable {
    private long id;
    final MomentDetialActivity activity;

    CommentLoadRunnable(MomentDetialActivity activity) {
        this.activity = activity;
    }

    public void run() {
        Log.i("MomentsLog123", Thread.currentThread().getName());
        FoogyApi.getInstance(activity).loadComments(id);
    }

    public void setId(long id) {
        this.id = id;
    }
}
