/*
 * Full-screen reminder dialog that can appear over the lock screen and switch the screen on. It
 * shows the time and label from its intent extras and hands confirm and cancel clicks to
 * AlarmFinishListener and AlarmExitListener. Back opens the reminder list as well as closing the
 * dialog.
 */
package com.selmeria.foogyc.remind.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.selmeria.foogyc.ExitApplication;
import com.selmeria.foogyc.R;

public class Alarm extends Activity {
    private TextView timeView;
    private TextView labelView;
    private TextView confirmView;
    private TextView cancelView;

    /**
     * Replaced in onCreate by the extras, which are null when absent.
     */
    private String time = "";
    private String label = "";

    /**
     * The ids must exist in activity_alarm_dialog, or findViewById returns null and fillContent
     * throws.
     */
    private void bindViews() {
        timeView = (TextView) findViewById(R.id.remind_dialog_time_tv);
        labelView = (TextView) findViewById(R.id.remind_dialog_label_tv);
        confirmView = (TextView) findViewById(R.id.remind_dialog_confirm_tv);
        cancelView = (TextView) findViewById(R.id.remind_dialog_cancel_tv);
    }

    private void fillContent() {
        timeView.setText(time);
        labelView.setText(label);
    }

    private void bindListeners() {
        confirmView.setOnClickListener(new AlarmFinishListener(this));
        cancelView.setOnClickListener(new AlarmExitListener(this));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, RemindActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //用于点亮屏幕，并在锁屏上显示。
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Dismissing the keyguard and showing when locked lets the dialog appear without
        // unlocking; the next flags wake the screen and keep locking allowed while it is on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

        setContentView(R.layout.activity_alarm_dialog);
        ExitApplication.getInstance().addActivity(this);

        // Read before fillContent, which shows them; bindViews depends on setContentView above.
        time = getIntent().getStringExtra("time");
        label = getIntent().getStringExtra("label");

        bindViews();
        fillContent();
        bindListeners();
    }

}
