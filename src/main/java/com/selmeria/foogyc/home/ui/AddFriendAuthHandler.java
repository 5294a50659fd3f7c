/*
 * Turns the result of a follow request into a toast and then closes AddFriendAuthActivity.
 * Progress is dismissed first on every message. what 4 is failure: if obj holds JSON text with a
 * "description", that text follows the failure string on a new line, otherwise the plain failure
 * string is shown. what 5 is success.
 */
package com.selmeria.foogyc.home.ui;

import android.os.Handler;
import android.os.Message;

import com.selmeria.foogyc.R;

import ideal.foogy.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class AddFriendAuthHandler extends Handler {

    private final AddFriendAuthActivity activity;

    AddFriendAuthHandler(AddFriendAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.dismissProgress();

        switch (msg.what) {
            case 4:
                if (msg.obj != null) {
                    try {
                        // A non-null obj must be JSON text with a "description" key; otherwise the
                        // plain failure toast is shown.
                        JSONObject json = new JSONObject(msg.obj.toString());
                        String error = json.getString("description");
                        ToastUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.sendfail) + "\n" + error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.sendfail));
                    }
                } else {
                    ToastUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.sendfail));
                }
                break;

            case 5:
                ToastUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.sendsucc));
                break;
        }

        // Runs for every what value, unknown ones included, so the screen closes on failure as
        // well as success.
        activity.finish();
    }
}
