/*
 * Applies micropost page loads to MomentsActivity on the handler's thread. Code 1001 appends the
 * page carried in message.obj, clearing the list first when a refresh is pending. Code 1002
 * retries the current page up to five times before showing the fail view.
 */
package ideal.foogy.moments.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import ideal.foogy.unit.MomentMessage;

import java.util.ArrayList;

class MomentsActivityHandler extends Handler {
    final MomentsActivity activity;

    MomentsActivityHandler(MomentsActivity activity) {
        super();
        this.activity = activity;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
        case 1001: 
            // refresh is consumed here, so only the first page after a pull-to-refresh replaces
            // the old rows.
            if (activity.refresh) {
                activity.moments.clear();
                activity.refresh = false;
            }
            activity.moments.addAll((ArrayList<MomentMessage>) message.obj);
            activity.loadingBar.setVisibility(View.GONE);
            activity.listView.setVisibility(View.VISIBLE);
            activity.adapter.notifyDataSetChanged();
            activity.adapter.clear();
            activity.listView.setSelection(1);
            activity.listView.resetFootView();
            activity.retryCount = 0;
            break;

        case 1002: 
            // On giving up, retryCount stays above 4, so later failures show the fail view at once
            // until a successful load resets it to 0.
            if (activity.retryCount > 4) {
                activity.loadingBar.setVisibility(View.GONE);
                activity.listView.setVisibility(View.GONE);
                activity.failView.setVisibility(View.VISIBLE);
                return;
            } else {
                activity.loadPage(activity.page);
                activity.retryCount = 1 + activity.retryCount;
                return;
            }

        default:
            break;
        }
    }

}
