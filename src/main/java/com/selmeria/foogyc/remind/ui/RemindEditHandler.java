/*
 * Applies update results on the main thread for RemindEditActivity. 1001 dismisses the dialog,
 * confirms, returns result code 0 with an empty intent and closes the screen. 1002 dismisses and
 * reports failure, leaving the edit screen open for another try.
 */
package com.selmeria.foogyc.remind.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.selmeria.foogyc.R;
import ideal.foogy.utils.ToastUtils;

class RemindEditHandler extends Handler {
    final RemindEditActivity activity;

    RemindEditHandler(RemindEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1001:
                activity.dismissProgressDialog();
                ToastUtils.showToast(activity.getApplicationContext(),  activity.getResources().getString(R.string.update_remind_succ));
                Intent intent=new Intent();
                // 0 equals Activity.RESULT_CANCELED, and the intent carries no extras.
                activity. setResult(0, intent);
                activity. finish();
                break;
            case 1002:
                activity.dismissProgressDialog();
                ToastUtils.showToast(activity.getApplicationContext(),  activity.getResources().getString(R.string.update_remind_fail));
                break;
            default:
                break;
        }
    }
}
