package com.selmeria.foogyc.health;

import android.util.Log;

import com.selmeria.foogyc.R;

import java.io.IOException;

class ConnectThread extends Thread {

    final BloodPressureTestActivity activity;

    ConnectThread(BloodPressureTestActivity activity) {
        this.activity = activity;
    }

    /**
     * Discovery is stopped and any old socket closed before a new connection. ready stays false
     * until connectSocket returns without throwing.
     */
    @Override
    public void run() {
        activity.handler.removeMessages(4);
        activity.bluetoothAdapter.cancelDiscovery();
        activity.ready = false;
        if (activity.socket != null) {
            try {
                activity.socket.close();
                activity.socket = null;
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        try {
            activity.connectSocket(activity.device);
            activity.postConnectStatus(R.string.connected);
            activity.ready = true;
            activity.connectDevice();
        } catch (Exception e) {
            Log.e("Devlog1234567", "err:" + e.toString());
            e.printStackTrace();
            activity.ready = false;
            try {
                if (activity.socket != null) {
                    activity.socket.close();
                    activity.socket = null;
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // On failure, message 8 asks the handler to reconnect, so a failed connect is
            // retried.
            activity.handler.sendEmptyMessage(8);
        }
    }
}
