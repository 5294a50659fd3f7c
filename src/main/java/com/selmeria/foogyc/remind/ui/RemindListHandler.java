/*
 * Applies RemindActivity's list and delete results on the main thread, reading the activity's
 * fields directly.
 */
package com.selmeria.foogyc.remind.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.selmeria.foogyc.R;
import ideal.foogy.utils.DbManager;
import ideal.foogy.utils.ToastUtils;

class RemindListHandler extends Handler {
    final RemindActivity activity;

    RemindListHandler(RemindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            // Refreshes the list. An empty list shows emptyView; otherwise emptyView is made
            // INVISIBLE, which still keeps its space in the layout.
            case 1001:
                Log.d("Jdoe", "GET_REMIND_LISTS_SUCC :" + activity.reminds.size());
                activity.adapter.notifyDataSetChanged();
                if (activity.reminds.size() <= 0) {
                    activity.emptyView.setVisibility(View.VISIBLE);

                } else {
                    activity.emptyView.setVisibility(View.INVISIBLE);
                }
                break;

            // After a server delete, the local row at the selected position is removed first, then
            // the list is reloaded. The reload covers all users when the user label shows the
            // all-users tip, and otherwise only the selected reminder's remindee.
            case 1003:
                activity.dismissProgressDialog();
                ToastUtils.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.delete_remind_succ));
                DbManager.getInstance(activity.getApplicationContext()).deleteRemindById(activity.getRemindIdAt(activity.selectedPosition));

                if (activity.userNameView.getText().toString().equals(activity.getString(R.string.remind_allusers_tip))) {
                    Log.e("foogyc", "mUserTv==" + activity.getString(R.string.remind_allusers_tip));
                    activity.loadReminds();
                } else {
                    activity.syncRemindsForRemindee((activity.reminds.get(activity.selectedPosition)).getRemindeeId());
                }
                break;
            // Only closes the progress dialog, with no message.
            case 1004:
                activity.dismissProgressDialog();
                break;
            default:
                break;
        }
    }
}
