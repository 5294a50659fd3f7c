/*
 * Owns one Bluetooth socket and its streams: run reads in a loop while activity.connecting is true
 * and hands each chunk to the activity's handler as message 3, write sends bytes, and close shuts
 * everything down. A read error or end of stream clears connecting and ready and sends 99 so the
 * handler resets the activity.
 */
package com.selmeria.foogyc.health;

import android.bluetooth.BluetoothSocket;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class ConnectedThread extends Thread {

    final BloodPressureTestActivity activity;

    private BluetoothSocket socket;
    InputStream inputStream;
    OutputStream outputStream;

    public ConnectedThread(BloodPressureTestActivity activity,BluetoothSocket socket) {
        this.activity = activity;
        this.socket = socket;
        // If a stream cannot be obtained the error is only printed and that stream stays null; run
        // then skips reading, and write has no stream to use.
        try {
            inputStream = this.socket.getInputStream();
            outputStream = this.socket.getOutputStream();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    public void close() {
        // Clearing connecting before anything is closed makes run's loop stop instead of starting
        // another read.
        activity.connecting = false;
        activity.ready = false;
        try {
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
            if (outputStream != null) {
                outputStream.flush();
                outputStream.close();
                outputStream = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The socket is closed in its own try, so a failure while closing the streams still lets
        // the socket close.
        try {
            if (socket != null) {
                socket.close();
                socket = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void write(byte[] buf) {
        try {
            // An IOException is dropped here, so callers get no sign that a write failed.
            outputStream.write(buf);
        } catch (IOException ignored) {
        }
    }

    @Override
    public void run() {
        super.run();
        // Each message carries its own copy of the buffer, so the next read cannot overwrite the
        // bytes the handler reads.
        byte[] buffer = new byte[1024];
        while (activity.connecting) {
            int len=0;
            try {
                if (inputStream != null) {
                    // At end of stream read returns -1: the link is closed, handled as a failed
                    // read below.
                    len = inputStream.read(buffer);
                    if (len == -1) {
                        throw new IOException("end of stream");
                    }
                    // arg2 is set to -1 and is not read by case 3 of the handler.
                    Message message = activity.handler.obtainMessage(3, len, -1, buffer.clone());
                    message.sendToTarget();
                }
            } catch (IOException e1) {
                Log.e("Devlog1234567","ConnectedThread err:"+e1.toString());
                activity.connecting = false;
                activity.ready = false;
                activity.handler.sendEmptyMessage(99);
            }
        }
    }

}
