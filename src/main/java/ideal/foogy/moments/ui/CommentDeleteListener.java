/*
 * On the confirm button, stores the row position in the activity, shows the deleting dialog and
 * starts the prepared CommentDeleteRunnable on a new thread.
 */
package ideal.foogy.moments.ui;

import android.content.DialogInterface;

import com.selmeria.foogyc.R;

/**
 * Confirms deleting the comment at position; the row is removed on message 20.
 */
class CommentDeleteListener implements DialogInterface.OnClickListener {
    final MomentDetialActivity activity;
    final CommentDeleteRunnable deleter;
    final int position;

    CommentDeleteListener(MomentDetialActivity activity, CommentDeleteRunnable deleter, int position) {
        this.activity = activity;
        this.deleter = deleter;
        this.position = position;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Set before the thread starts, so the position is in place when the reply arrives.
        activity.deletePosition = position;
        activity.showProgressDialog(activity.getString(R.string.deleteing));
        new Thread(deleter).start();
    }
}
