package com.selmeria.foogyc;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import ideal.foogy.utils.DbManager;

public class StartingActivity extends Activity {

    private Handler handler = new StartingHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_starting);
        ExitApplication.getInstance().addActivity(this);

        final SharedPreferences shared = PreferenceManager
                .getDefaultSharedPreferences(this);
        // A missing preference counts as a first run.
        boolean firstRun = shared.getBoolean("first_run", true);

        // Each path waits one second before the handler moves on; the message code picks the
        // route.
        if (firstRun) {
            handler.sendEmptyMessageDelayed(1002, 1000);
        } else {
            if (!DbManager.getInstance(this).hasLoggedInAccount()) {
                handler.sendEmptyMessageDelayed(1001, 1000);
            } else {
                handler.sendEmptyMessageDelayed(1000, 1000);
            }
        }
    }
}
