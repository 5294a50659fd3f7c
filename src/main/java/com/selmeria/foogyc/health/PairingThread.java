/*
 * Looks up the chosen device by activity.deviceAddress and acts on its bond state. An unbonded
 * device has discovery stopped and a bond started with a fixed PIN; a bonded one gets a reconnect.
 * API level 19 and up uses the platform setPin and createBond, and older levels call
 * PairingHelper.pair. A bond still in progress leads to no action here, and any exception is
 * printed and ends the thread.
 */
package com.selmeria.foogyc.health;

import android.bluetooth.BluetoothDevice;
import android.os.Build;
import android.util.Log;

import com.selmeria.foogyc.R;

import ideal.foogy.api.PairingHelper;

class PairingThread extends Thread {

    final BloodPressureTestActivity activity;

    PairingThread(BloodPressureTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            BluetoothDevice remoteDevice = activity.bluetoothAdapter.getRemoteDevice(activity.deviceAddress);
            int bondState = remoteDevice.getBondState();
            if (bondState == BluetoothDevice.BOND_NONE) {
                activity.bluetoothAdapter.cancelDiscovery();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Log.e("Devlog12345678", "Build.VERSION_CODES.LOLLIPOP");
                    // The bond is started on activity.device, while the state was read from the
                    // address lookup. DeviceDiscoveryReceiver sets both fields from the same found
                    // device.
                    activity.device.setPin("1234".getBytes());
                    activity.device.createBond();
                } else {
                    Log.e("Devlog12345678", "<<<<<<<<<<<<<<<Build.VERSION_CODES.LOLLIPOP");
                    PairingHelper.pair(activity.deviceAddress, "1234");
                }
            } else if (bondState == BluetoothDevice.BOND_BONDED) {
                activity.bluetoothAdapter.cancelDiscovery();
                activity.showToast(R.string.has_paired);
                activity.reconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
