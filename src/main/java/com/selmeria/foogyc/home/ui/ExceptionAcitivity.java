/*
 * Shows an alert screen for a received SOS or health/indoor-air exception and raises a
 * notification with sound and a green blinking light. onCreate reads "mode", "from_name", "type"
 * and "value" from the intent. Mode 0 shows the SOS title and text; any other mode picks its
 * message by type, using the R.array.AQI_Stande strings for air-quality levels. It then calls
 * showAlarm, which raises the notification volume, posts notification id 0 and starts an
 * ExceptionDismissTask thread. Both buttons just finish the screen.
 */
package com.selmeria.foogyc.home.ui;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selmeria.foogyc.ExitApplication;
import com.selmeria.foogyc.R;

import ideal.foogy.utils.FoogyUtils;

public class ExceptionAcitivity extends Activity implements View.OnClickListener {

    /**
     * Static, so all instances share it; each onCreate reloads it from resources before it is
     * read.
     */
    private static String[] aqiStandards;

    private TextView contentView;

    private TextView titleView;

    private TextView confirmView;

    private TextView cancelView;

    /**
     * Fetched in onCreate just before showAlarm, which uses it; showAlarm cannot run before this
     * assignment.
     */
    NotificationManager notificationManager;

    /**
     * Mode 0 plays the bundled sos sound and any other mode the default sound. Every alarm is
     * posted with id 0, so a new one replaces one still showing.
     */
    private void showAlarm(int mode) {
        AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // The notification stream is set to its maximum so the alarm is heard even if the user lowered it.
        audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION), 0);
        Notification.Builder builder = new Notification.Builder(this).setSmallIcon(R.drawable.foogyc_icon_notification)
                .setContentTitle(titleView.getText().toString());
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL; // 点击后销毁
        notification.flags |= Notification.FLAG_SHOW_LIGHTS; // 使用呼吸灯
        notification.ledARGB = Color.GREEN; // 灯光颜色
        if (mode == 0) {// 呼救警报音效
            // An android.resource URI built from the package name and the raw resource id lets the
            // system play the bundled file.
            notification.sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.sos);
        } else {
            notification.defaults |= Notification.DEFAULT_SOUND; // 声音默认
        }
        notification.ledOnMS = 600; // 亮持续时间
        notification.ledOffMS = 600; // 灭持续时间
        notificationManager.notify(0, notification);
        new Thread(new ExceptionDismissTask(this)).start();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.exception_receive_confirm_tv:
            finish();
            break;
        case R.id.exception_receive_cancel_tv:
            finish();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exception);
        ExitApplication.getInstance().addActivity(this);

        contentView = (TextView)findViewById(R.id.exception_receive_content);
        titleView = (TextView)findViewById(R.id.exception_receive_title);
        confirmView = (TextView)findViewById(R.id.exception_receive_confirm_tv);
        cancelView = (TextView)findViewById(R.id.exception_receive_cancel_tv);
        // Loaded before the switch below because case 2 indexes into it.
        aqiStandards = getResources().getStringArray(R.array.AQI_Stande);
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        Intent from = getIntent();
        // A missing mode defaults to 0, so an intent without it is treated as SOS.
        int mode = from.getIntExtra("mode", 0);
        String who = from.getStringExtra("from_name");
        if (mode == 0) {
            titleView.setText(getString(R.string.sos_receive_title));
            contentView.setText(getString(R.string.sos_receive_content, who));
        } else {
            titleView.setText(getString(R.string.exception_receive_title));
            // A missing type defaults to 0 (heart rate); a type outside 0 to 3 matches no case and
            // leaves the content text as the layout set it.
            int type = from.getIntExtra("type", 0);
            int value = from.getIntExtra("value", 0);
            // 0: 心率, 1: 室内湿度, 2: 室内PM2.5, 3: 室内AQI
            switch (type) {
            case 0:
                // Above 100 counts as fast, 100 or below as slow; e.g. 120 picks the fast text and
                // 60 the slow one.
                String rate = value > 100 ? getString(R.string.heartrate_exception_rate_fast)
                        : getString(R.string.heartrate_exception_rate_slow);
                contentView.setText(getString(R.string.heartrate_exception_receive_content, who, value, rate));
                break;
            case 1:
                contentView.setText(getString(R.string.indoor_humi_exception_receive_content, who, value));
                break;
            case 2:
                // The PM2.5 value is first turned into a level index by FoogyUtils.levelFromScore,
                // and that index selects the level name.
                contentView.setText(getString(R.string.indoor_pm25_exception_receive_content, who, value,
                        aqiStandards[FoogyUtils.levelFromScore(value)]));
                break;
            case 3:
                // Here the value itself is the array index, unlike case 2, which converts a score
                // first; e.g. value 2 picks the third entry.
                String aqiString = getResources().getStringArray(R.array.AQI_Stande)[value];
                contentView.setText(getString(R.string.indoor_aqi_exception_receive_content, who, aqiString));
                break;
            }
        }
        notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        showAlarm(mode);
    }
}
