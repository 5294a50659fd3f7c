/*
 * Receives the unfollow result on the thread whose Looper the handler was created on. Code 3 shows
 * the success toast, dismisses the dialog and finishes the activity. Code 4 dismisses the dialog
 * and shows the failure toast, and other codes are ignored.
 */
package com.selmeria.foogyc.contact;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.selmeria.foogyc.R;

class UnfollowHandler extends Handler {
      UnfollowHandler(ContactDetailsActivity activity) {
        this.activity = activity;
    }

    final ContactDetailsActivity activity;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 3:
            Toast.makeText(activity, activity.getString(R.string.unfollowsucc),
                    Toast.LENGTH_SHORT).show();
            activity.dismissDialog();
            activity.finish();
            return;
        case 4:
            activity.dismissDialog();
            Toast.makeText(activity, activity.getString(R.string.unfollowfail),
                    Toast.LENGTH_SHORT).show();
            return;
        default:
            break;
        }
    }
}
