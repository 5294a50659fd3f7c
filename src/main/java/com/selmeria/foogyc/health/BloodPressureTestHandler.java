/*
 * Turns message codes into calls on BloodPressureTestActivity or into UI text updates. Codes 3 and
 * 99 are sent by ConnectedThread, code 8 by ConnectThread, and code 4 drives a repeating Bluetooth
 * device search that reposts itself.
 */
package com.selmeria.foogyc.health;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class BloodPressureTestHandler extends Handler {

    final BloodPressureTestActivity activity;

    BloodPressureTestHandler(BloodPressureTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 99:
                activity.resetState();
                break;
            case 5:
                activity.requestPressureData();
                break;
            case 6:
                activity.sendStartMeasure();
                break;
            case 8:
                activity.reconnect();
                break;
            case 7:
                activity.requestBatteryLevel();
                break;
            case 3:
                byte[] packet = (byte[]) message.obj;
                // arg1 is the byte count from read(). The array is ConnectedThread's copy of its
                // buffer for this read alone, so the next read cannot overwrite it.
                activity.onPacketReceived(packet, message.arg1);
                break;
            case 4:
                Log.i("Devlog1234567", "SEARCH_BLOODTESTER");
                // Pending 4 messages are removed first, so at most one search tick is queued. The
                // search then repeats every 4000 ms until ConnectThread or DeviceDiscoveryReceiver
                // removes message 4. With no adapter nothing is reposted, so the loop stops.
                activity.handler.removeMessages(4);
                if (activity.bluetoothAdapter != null) {
                    if (!activity.bluetoothAdapter.isEnabled()) {
                        activity.bluetoothAdapter.enable();
                    }
                    if(!activity.bluetoothAdapter.isDiscovering()) {
                        activity.bluetoothAdapter.startDiscovery();
                    }
                    activity.handler.sendEmptyMessageDelayed(4, 4000);
                }
                break;
            case 1:
                // obj must be an Integer holding a string resource id, because setText(int) looks
                // the text up in resources. Any other obj type throws ClassCastException here;
                // case 2 works the same way.
                activity.startButton.setText(((Integer) message.obj).intValue());
                break;
            case 2:
                activity.connectStatusText.setText(((Integer) message.obj).intValue());
                break;
        }
    }

}
