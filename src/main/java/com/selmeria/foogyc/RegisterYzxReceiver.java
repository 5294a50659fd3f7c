package com.selmeria.foogyc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears the IM client-creation result ("com.yzx.tcp_login_response", extra "result"); any code
 * other than 1, which ModelParser leaves on success, ends the registration wait.
 */
class RegisterYzxReceiver extends BroadcastReceiver {

    final Register activity;

    RegisterYzxReceiver(Register activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra counts as 1, so a broadcast without "result" does not end the wait.
        if (intent.getIntExtra("result", 1) != 1) {
            activity.handler.sendEmptyMessage(3);
        }
    }
}
