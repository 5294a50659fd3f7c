/*
 * Turns on the NotificationFragment dot that matches each incoming notification broadcast, reading
 * the type from the "notification_tpye" extra.
 */
package com.selmeria.foogyc.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class NotificationReceiver extends BroadcastReceiver {
    final NotificationFragment fragment;

    NotificationReceiver(NotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String type = intent.getStringExtra("notification_tpye");
        // Types compare case-insensitively: userrequest and userrequest_ack light the friend
        // request dot, foogy_sos lights the emergency dot and user_exception lights the health
        // notice dot; any other type changes nothing.
        if (action.equalsIgnoreCase("ideal.foogyc.notification")) {
            if (type.equalsIgnoreCase("userrequest")) {
                fragment.friendRequestDot.setVisibility(View.VISIBLE);
            } else if (type.equalsIgnoreCase("userrequest_ack")) {
                fragment.friendRequestDot.setVisibility(View.VISIBLE);
            } else if (type.equalsIgnoreCase("foogy_sos")) {
                fragment.emergencyAlarmDot.setVisibility(View.VISIBLE);
            } else if (type.equalsIgnoreCase("user_exception")) {
                fragment.healthNoticeDot.setVisibility(View.VISIBLE);
            }
        }
    }

}
