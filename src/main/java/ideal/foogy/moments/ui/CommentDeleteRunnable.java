/*
 * Thread body that asks the API to delete one comment. setId must be called before the thread
 * starts, because the id is read only inside run.
 */
package ideal.foogy.moments.ui;

import ideal.foogy.utils.FoogyApi;

class CommentDeleteRunnable implements Runnable {
    private long id;
    final MomentDetialActivity activity;

    CommentDeleteRunnable(MomentDetialActivity activity) {
        this.activity = activity;
    }

    public void run() {
        FoogyApi.getInstance(activity).deleteComment(id);
    }

    public void setId(long id) {
        this.id = id;
    }
}
