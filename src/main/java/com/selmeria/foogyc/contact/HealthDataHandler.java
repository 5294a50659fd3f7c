/*
 * Receives HealthDataLoader results on the adapter's thread. A what of 0 reloads the health data
 * up to 10 times, counting in adapter.retryCount, and a what of 1 refreshes the list.
 */
package com.selmeria.foogyc.contact;

import android.os.Handler;
import android.os.Message;

class HealthDataHandler extends Handler {
    final ContactInfoAdapter adapter;

    HealthDataHandler(ContactInfoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (adapter.retryCount < 10) {
                    adapter.retryCount++;
                    adapter.loadHealthData(adapter.userInfo.getUserId());
                } else {
                    // After the tenth retry the count resets and no further load is started.
                    adapter.retryCount = 0;
                }
                break;
            case 1:
                adapter.notifyDataSetChanged();
                break;
        }
    }
}
