/*
 * Lists the notification categories, each with a dot image, and keeps those dots current.
 * onCreateView binds the rows and dots and turns on dots from the flags stored in
 * NotificationPrefs. It then attaches click listeners and registers NotificationReceiver, which
 * turns on dots as broadcasts arrive; onDestroy unregisters it. Dots are only ever made visible
 * here, never hidden.
 */
package com.selmeria.foogyc.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selmeria.foogyc.R;

import ideal.foogy.utils.NotificationPrefs;

@SuppressLint("NewApi")
public class NotificationFragment extends Fragment {
    private LinearLayout emergencyAlarmLayout, healthNoticeLayout, healthReportLayout, friendRequestLayout, systemNoticeLayout,
            activityNoticeLayout, serviceSubscriptionLayout;
    /**
     * Package-private because NotificationReceiver sets their visibility directly.
     */
    ImageView emergencyAlarmDot, healthNoticeDot, healthReportDot, friendRequestDot, systemNoticeDot, activityNoticeDot, serviceSubscriptionDot;

    /**
     * One receiver instance per fragment, so registering and unregistering refer to the same
     * object.
     */
    private BroadcastReceiver receiver = new NotificationReceiver(this);

    /**
     * New friend requests and acknowledgements both light the friend request dot, and the
     * emergency and health notice flags light their own dots; the other four dots are not touched
     * here.
     */
    private void updateDots() {
        if (NotificationPrefs.getInstance(getActivity()).isNewUserRequest()) {
            friendRequestDot.setVisibility(View.VISIBLE);
        }

        if (NotificationPrefs.getInstance(getActivity()).isNewUserRequestAck()) {
            friendRequestDot.setVisibility(View.VISIBLE);
        }

        if (NotificationPrefs.getInstance(getActivity()).isNewEmergency()) {
            emergencyAlarmDot.setVisibility(View.VISIBLE);
        }

        if (NotificationPrefs.getInstance(getActivity()).isNewHealthNotice()) {
            healthNoticeDot.setVisibility(View.VISIBLE);
        }
    }

    private void bindViews(View view) {
        emergencyAlarmLayout = (LinearLayout) view.findViewById(R.id.noti_emergency_alarm_layout);
        healthNoticeLayout = (LinearLayout) view.findViewById(R.id.noti_health_notice_layout);
        healthReportLayout = (LinearLayout) view.findViewById(R.id.noti_health_report_layout);
        friendRequestLayout = (LinearLayout) view.findViewById(R.id.noti_friend_request_layout);
        systemNoticeLayout = (LinearLayout) view.findViewById(R.id.noti_system_notice_layout);
        activityNoticeLayout = (LinearLayout) view.findViewById(R.id.noti_activity_notice_layout);
        serviceSubscriptionLayout = (LinearLayout) view.findViewById(R.id.noti_service_subscription_layout);

        emergencyAlarmDot = (ImageView) view.findViewById(R.id.noti_emergency_alarm_dot_img);
        healthNoticeDot = (ImageView) view.findViewById(R.id.noti_health_notice_dot_img);
        healthReportDot = (ImageView) view.findViewById(R.id.noti_health_report_dot_img);
        friendRequestDot = (ImageView) view.findViewById(R.id.noti_friend_request_dot_img);
        systemNoticeDot = (ImageView) view.findViewById(R.id.noti_system_notice_dot_img);
        activityNoticeDot = (ImageView) view.findViewById(R.id.noti_activity_notice_dot_img);
        serviceSubscriptionDot = (ImageView) view.findViewById(R.id.noti_service_subscription_dot_img);
    }

    private void bindClickListeners() {
        emergencyAlarmLayout.setOnClickListener(new NotificationClickListener(this));
        healthNoticeLayout.setOnClickListener(new NotificationClickListener(this));
        healthReportLayout.setOnClickListener(new NotificationClickListener(this));
        friendRequestLayout.setOnClickListener(new NotificationClickListener(this));
        systemNoticeLayout.setOnClickListener(new NotificationClickListener(this));
        activityNoticeLayout.setOnClickListener(new NotificationClickListener(this));
        serviceSubscriptionLayout.setOnClickListener(new NotificationClickListener(this));
    }

    /**
     * unregisterReceiver throws if the receiver is not registered, so that exception is swallowed
     * and calling this twice, or before registering, does nothing.
     */
    public void unregisterReceiver(Context context) {
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {

        }

    }

    /**
     * Listens only for the action that NotificationReceiver also checks.
     */
    public void registerReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ideal.foogyc.notification");
        // only the app's own broadcasts (senders holding its signature permission) reach the dots
        context.registerReceiver(receiver, filter, "com.selmeria.foogyc.permission.NOTIFICATION", null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_notification, null);
        bindViews(rootView);

        // Stored flags are applied before the receiver starts, so notifications that arrived while
        // the fragment was gone still show.
        updateDots();
        bindClickListeners();

        // Registered against the hosting activity, which must be the same context that onDestroy
        // passes to unregisterReceiver.
        registerReceiver(getActivity());
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        unregisterReceiver(getActivity());
    }

}
