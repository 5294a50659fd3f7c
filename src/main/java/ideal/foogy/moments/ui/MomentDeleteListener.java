/*
 * On the confirm button, shows the deleting dialog and starts a thread with a MomentDeleteRunnable
 * created fresh for each confirmation.
 */
package ideal.foogy.moments.ui;

import android.content.DialogInterface;

import com.selmeria.foogyc.R;

/**
 * Confirms deleting the moment; the reply arrives as message 22 or 23.
 */
class MomentDeleteListener implements DialogInterface.OnClickListener {
    final MomentDetialActivity activity;

    MomentDeleteListener(MomentDetialActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.showProgressDialog(activity.getString(R.string.deleteing));
        new Thread(new MomentDeleteRunnable(activity)).start();
    }
}
