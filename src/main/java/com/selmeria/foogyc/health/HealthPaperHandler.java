/*
 * Handles the activity's fetch outcomes on the handler's thread: message 2 retries a failed fetch
 * and message 3 redraws charts from the database.
 */
package com.selmeria.foogyc.health;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.selmeria.foogyc.R;

class HealthPaperHandler extends Handler {

    final HealthPaperActivity activity;

    HealthPaperHandler(HealthPaperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 2:
                // Up to 10 refetches follow a run of failures. At counts 0 to 9 each failure
                // triggers another fetch; the failure seen at count 10 shows a toast and resets
                // the count, so a later failure starts a new round.
                if (activity.retryCount < 10) {
                    activity.retryCount++;
                    activity.fetchDataInBackground(activity.userInfo.getUserId(), activity.timeRange);
                } else {
                    activity.retryCount = 0;
                    Toast.makeText(activity, activity.getString(R.string.getdatafail), Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                activity.retryCount = 0;
                // dataType picks the charts: 0 for blood pressure, 1 for heart rate, 4 for both.
                // Any other value redraws nothing.
                switch (activity.dataType) {
                    case 0:
                        activity.loadBloodPressureData(activity.timeRange);
                        break;
                    case 1:
                        activity.loadHeartRateData(activity.timeRange);
                        break;
                    case 4:
                        activity.loadHeartRateData(activity.timeRange);
                        activity.loadBloodPressureData(activity.timeRange);
                        break;
                }
                break;
        }
    }

}
