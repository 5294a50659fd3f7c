/*
 * Click listener that closes the Alarm activity it was given, whatever view was clicked.
 */
package com.selmeria.foogyc.remind.ui;

import android.view.View;

class AlarmExitListener implements View.OnClickListener {
    final Alarm activity;

    AlarmExitListener(Alarm activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
