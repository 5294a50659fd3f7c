package com.selmeria.foogyc.health;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selmeria.foogyc.R;

/**
 * This handles discovery and bond changes. Only the first device found whose name passes
 * isMeterName is kept, while activity.device is null.
 */
class DeviceDiscoveryReceiver extends BroadcastReceiver {

    final BloodPressureTestActivity activity;

    DeviceDiscoveryReceiver(BloodPressureTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            // The device is read before the null check on the next lines, so a missing extra
            // throws here first.
            if (activity.isMeterName(device.getName())) {
                if (activity.device == null) {
                    if (device != null) {
                        activity.showToast(R.string.pairing);
                        activity.handler.removeMessages(4);
                        activity.device = device;
                        activity.deviceAddress = device.getAddress();
                        activity.startPairingThread();
                    }
                }
            }
        }
        // When a matching device finishes bonding, a connect starts, the same as the already-bonded
        // path in PairingThread.
        if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
            if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                if (activity.isMeterName(device.getName())) {
                    activity.showToast(R.string.has_paired);
                    activity.reconnect();
                }
            }
        }
    }
}
