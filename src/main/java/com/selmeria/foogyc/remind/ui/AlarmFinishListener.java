/*
 * Behaves like AlarmExitListener: any click finishes the Alarm activity passed in at construction.
 */
package com.selmeria.foogyc.remind.ui;

import android.view.View;

class AlarmFinishListener implements View.OnClickListener {
    final Alarm activity;

    AlarmFinishListener(Alarm activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
