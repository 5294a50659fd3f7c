/*
 * Thread body that posts a comment on the activity's current moment as the logged-in user. The
 * text starts empty and is meant to be replaced through setText before the thread starts.
 */
package ideal.foogy.moments.ui;

import com.selmeria.foogyc.BaseApplication;

import ideal.foogy.utils.FoogyApi;

class CommentPostRunnable implements Runnable {
    final MomentDetialActivity activity;
    private String text;
    
    CommentPostRunnable(MomentDetialActivity activity) {
        this.activity = activity;
        text = "";
    }

    public void run() {
        FoogyApi.getInstance(activity).commentMicropost(BaseApplication.getUserInfo().getUserId(), activity.moment.id, text);
    }

    public void setText(String text) {
        this.text = text;
    }
}
