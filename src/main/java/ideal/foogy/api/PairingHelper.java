package ideal.foogy.api;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * Pairs with a Bluetooth device by address and PIN on systems before KITKAT, where setPin and
 * createBond are hidden and reached by reflection.
 */
public class PairingHelper {

	public static void pair(String address, String pin) throws Exception {
		// getRemoteDevice throws IllegalArgumentException for a malformed address. Reflection
		// failures reach the caller through throws Exception.
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		// The PIN is set before bonding starts, so it is ready when the pairing asks for it.
		BluetoothDevice.class.getMethod("setPin", byte[].class).invoke(device, pin.getBytes());
		BluetoothDevice.class.getMethod("createBond").invoke(device);
	}
}
