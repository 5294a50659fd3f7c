/*
 * Applies, on the main thread, the message codes posted to RemindAddActivity's handler: 1001 for
 * success, 1002 for failure, 1003 for a recorded file and 1004 for no network. It reads and writes
 * the activity's package-private fields directly.
 */
package com.selmeria.foogyc.remind.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selmeria.foogyc.R;
import ideal.foogy.utils.ToastUtils;

import java.io.File;

class RemindAddHandler extends Handler {
    final RemindAddActivity activity;

    RemindAddHandler(RemindAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            // Success closes the screen and returns the remindee's name and id with result code 0,
            // which is the value of Activity.RESULT_CANCELED.
            case 1001:
                activity.dismissProgressDialog();
                ToastUtils.showToast(activity.getApplicationContext(),  activity.getResources().getString(R.string.add_remind_succ));
                Intent intent=new Intent();
                intent.putExtra("username", activity.userNameView.getText().toString());
                intent.putExtra("remindeeid", activity.remindeeId);
                activity.setResult(0, intent);
                activity.finish();
                break;
            // Failure keeps the screen open so the user can confirm again.
            case 1002:
                activity.dismissProgressDialog();
                ToastUtils.showToast(activity.getApplicationContext(),  activity.getResources().getString(R.string.add_remind_fail));
                break;
            case 1003:
                // msg.obj must be a non-null File, because the log line and label below
                // dereference it; the file is later passed to createEvent.
                activity.recordFile=(File)msg.obj;
                Log.e("record", "msg-file=="+ activity.recordFile.getAbsolutePath());
                activity.recordNameView.setText(activity.recordFile.getName());
                ToastUtils.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.add_record_succ));
                break;
            case 1004:
                ToastUtils.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.checkwifi));
                break;

            default:
                break;
        }
    }

}
