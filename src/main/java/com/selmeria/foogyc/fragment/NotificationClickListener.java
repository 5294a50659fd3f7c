/*
 * Handles taps on the notification category rows of the fragment. Each row's view id selects a dot
 * to hide, a title string and an integer category code, and these are passed to
 * NotificationActivity as intent extras. The emergency, health notice and friend request rows also
 * clear stored "new" flags in NotificationPrefs.
 */
package com.selmeria.foogyc.fragment;

import android.content.Intent;
import android.view.View;

import com.selmeria.foogyc.NotificationActivity;
import com.selmeria.foogyc.R;

import ideal.foogy.utils.NotificationPrefs;

/**
 * Keeps the fragment so the listener can reach its dot views, its activity and startActivity.
 * getActivity must be non-null when a click arrives, because every branch uses it.
 */
class NotificationClickListener implements View.OnClickListener {
    final NotificationFragment fragment;

    NotificationClickListener(NotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The intent is built before the switch, so a view id not listed below still opens
        // NotificationActivity, just without the two extras.
        Intent intent = new Intent(fragment.getActivity(), NotificationActivity.class);
        switch (view.getId()) {
            case R.id.noti_health_report_layout:
                this.fragment.healthReportDot.setVisibility(View.GONE);
                intent.putExtra("notification_name",
                        this.fragment.getActivity().getResources().getString(R.string.noti_health_report));
                // The notification_item codes across the seven rows run from 0 to 6 with each used
                // once: emergency 0, health notice 1, health report 2, friend request 3, system
                // notice 4, activity notice 5 and subscription 6.
                intent.putExtra("notification_item", 2);
                break;
            case R.id.noti_system_notice_layout:
                this.fragment.systemNoticeDot.setVisibility(View.GONE);
                intent.putExtra("notification_name",
                        this.fragment.getActivity().getResources().getString(R.string.noti_system_notice));
                intent.putExtra("notification_item", 4);
                break;
            case R.id.noti_activity_notice_layout:
                this.fragment.activityNoticeDot.setVisibility(View.GONE);
                intent.putExtra("notification_name",
                        this.fragment.getActivity().getResources().getString(R.string.noti_activity_notice));
                intent.putExtra("notification_item", 5);
                break;
            case R.id.noti_service_subscription_layout:
                this.fragment.serviceSubscriptionDot.setVisibility(View.GONE);
                intent.putExtra("notification_name",
                        this.fragment.getActivity().getResources().getString(R.string.noti_service_subscription));
                intent.putExtra("notification_item", 6);
                break;
            case R.id.noti_emergency_alarm_layout:
                this.fragment.emergencyAlarmDot.setVisibility(View.GONE);
                // The emergency, health notice and friend request rows clear a persisted flag in
                // NotificationPrefs as well as hiding the dot.
                NotificationPrefs.getInstance(this.fragment.getActivity()).setNewEmergency(false);
                intent.putExtra("notification_name",
                        this.fragment.getActivity().getResources().getString(R.string.noti_emergency_alarm));
                intent.putExtra("notification_item", 0);
                break;
            case R.id.noti_health_notice_layout:
                NotificationPrefs.getInstance(this.fragment.getActivity()).setNewHealthNotice(false);
                this.fragment.healthNoticeDot.setVisibility(View.GONE);
                intent.putExtra("notification_name",
                        this.fragment.getActivity().getResources().getString(R.string.noti_health_notice));
                intent.putExtra("notification_item", 1);
                break;
            case R.id.noti_friend_request_layout:
                this.fragment.friendRequestDot.setVisibility(View.GONE);
                // Friend requests clear two flags, the request flag and the acknowledgement flag.
                NotificationPrefs.getInstance(this.fragment.getActivity()).setNewUserRequest(false);
                NotificationPrefs.getInstance(this.fragment.getActivity()).setNewUserRequestAck(false);
                intent.putExtra("notification_name",
                        this.fragment.getActivity().getResources().getString(R.string.noti_friend_request));
                intent.putExtra("notification_item", 3);
        }
        this.fragment.startActivity(intent);
    }
}
