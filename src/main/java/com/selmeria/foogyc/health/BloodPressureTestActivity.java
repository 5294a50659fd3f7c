/*
 * Runs a blood pressure measurement over a Bluetooth RFCOMM link. onCreate turns the adapter on,
 * registers a discovery receiver and starts discovery, and the receiver, handler and thread
 * objects built with this activity use its package-private fields and methods to reach a connected
 * state. Outgoing requests go through sendCommand to ConnectedThread, and each request schedules a
 * delayed handler message (5, 6 or 7) that the matching reply cancels in onPacketReceived.
 * onPacketReceived dispatches on packet type and subtype to update the button, the pressure dial
 * and the battery icon, and it turns a result packet into a HealthsInfo for
 * BloodPressureTestResultActivity.
 */
package com.selmeria.foogyc.health;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selmeria.foogyc.BaseActivity;
import com.selmeria.foogyc.BaseApplication;
import com.selmeria.foogyc.R;
import com.selmeria.view.HoloCircularProgressBar;

import ideal.foogy.unit.HealthsInfo;
import ideal.foogy.utils.FoogyUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public class BloodPressureTestActivity extends BaseActivity implements DialogInterface.OnDismissListener,
		View.OnClickListener {

	/**
	 * Opens an insecure RFCOMM socket to the device's service record and blocks in connect() until
	 * the link is up. An IOException goes to the caller. The socket is stored in the field that
	 * connectDevice requires.
	 */
	void connectSocket(BluetoothDevice device) throws IOException {
		socket = device.createInsecureRfcommSocketToServiceRecord(UUID.fromString(""));
		socket.connect();
	}

	private void showResult(HealthsInfo info) {
		int level = FoogyUtils.getTableValue(info.getDiastolic(), info.getSystolic());
		// Levels 1 to 6 map to voiceResIds 3 to 8, one result clip per level. For example, level 1
		// plays index 3 (bloodpressure_result_level_0) and level 6 plays index 8. Any other level
		// plays no clip, but the result screen still opens.
		if (level > 0 && level <= 6) {
			playVoice(voiceResIds[level + 2]);
		}
		Intent intent = new Intent();
		intent.setClass(this, BloodPressureTestResultActivity.class);
		// The key "BloodPressureInfo" must match the key that BloodPressureTestResultActivity
		// reads with getParcelableExtra.
		intent.putExtra("BloodPressureInfo", info);
		startActivity(intent);
	}

	private void sendCommand(byte[] buf) {
		// Without a connected thread the command is dropped, but callers still schedule their
		// timeout message.
		if (connectedThread != null) {
			connectedThread.write(buf);
		}
	}

	/**
	 * Accepts only a 13-character name that passes the check on its first three characters, whose
	 * characters 5 to 6 parse as a month from 1 to 12, and whose characters 7 to 8 parse as a day
	 * from 1 to 31. Integer.valueOf throws NumberFormatException if those positions are not
	 * digits.
	 */
	boolean isMeterName(String str) {
		boolean bFlag = true;
		if (str != null && str.length() == 13) {
			String tmp = str.substring(0, 3);
			if (tmp.equals("")) {
				int month = Integer.valueOf(str.substring(5, 7));
				if (month >= 1 && month <= 12) {
					int day = Integer.valueOf(str.substring(7, 9));
					if (day >= 1 && day <= 31) {
						return bFlag;
					} else {
						return false;
					}
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}

	}

	private void setBatteryLevel(int batteryLevel) {
		// Only levels 0 to 3 have a drawable; any other value leaves the current image unchanged.
		switch (batteryLevel) {
		case 0:
			this.batteryImage.setImageResource(R.drawable.battery_0);
			break;
		case 1:
			this.batteryImage.setImageResource(R.drawable.battery_1);
			break;
		case 2:
			this.batteryImage.setImageResource(R.drawable.battery_2);
			break;
		case 3:
			this.batteryImage.setImageResource(R.drawable.battery_3);
			break;
		}
	}

	final void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	// PairingThread calls this off the main thread, so the toast is posted to it.
	final void showToast(int resId) {
		runOnUiThread(new ToastTask(this, resId));
	}

	private void postButtonText(int textResId) {
		// Sends what 1 to the handler with the text resource id as obj; postConnectStatus below
		// does the same with what 2.
		this.handler.obtainMessage(1, textResId).sendToTarget();
	}

	final void postConnectStatus(int statusResId) {
		this.handler.obtainMessage(2, statusResId).sendToTarget();
	}

	private void initVoiceResources() {
		// Indices 0 to 2 are the welcome, wait and testing prompts, played by onCreate, by the
		// prepared reply and by the start button. Indices 3 to 8 are the six result levels chosen
		// in showResult.
		voiceResIds[0] = R.raw.bloodpressure_test_welcome;
		voiceResIds[1] = R.raw.bloodpressure_test_wait;
		voiceResIds[2] = R.raw.bloodpressure_test_testing;
		voiceResIds[3] = R.raw.bloodpressure_result_level_0;
		voiceResIds[4] = R.raw.bloodpressure_result_level_1;
		voiceResIds[5] = R.raw.bloodpressure_result_level_2;
		voiceResIds[6] = R.raw.bloodpressure_result_level_3;
		voiceResIds[7] = R.raw.bloodpressure_result_level_4;
		voiceResIds[8] = R.raw.bloodpressure_result_level_5;
	}

	private void initProgressBar() {
		this.progressBar = ((HoloCircularProgressBar) findViewById(R.id.CircularProgressBar));
		this.progressBar.setMarkerEnabled(false);
		this.progressBar.setThumbEnabled(false);
	}

	private void initViews() {
		this.batteryImage = ((ImageView) findViewById(R.id.iv_battery));
		this.connectStatusText = ((TextView) findViewById(R.id.tv_connect_status));
		this.pressureText = ((TextView) findViewById(R.id.tv_bloodpressure));
		this.startButton = ((Button) findViewById(R.id.bt_startmeasure));
		// The start button stays disabled until a prepared reply (type 1, subtype 1, byte 6 zero)
		// enables it.
		this.startButton.setEnabled(false);
		this.startButton.setOnClickListener(this);
	}

	private void registerDiscoveryReceiver() {
		IntentFilter filter = new IntentFilter();
		// These strings are the values of BluetoothDevice.ACTION_FOUND, ACTION_BOND_STATE_CHANGED,
		// BluetoothAdapter.ACTION_SCAN_MODE_CHANGED and ACTION_STATE_CHANGED.
		filter.addAction("android.bluetooth.device.action.FOUND");
		filter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
		filter.addAction("android.bluetooth.adapter.action.SCAN_MODE_CHANGED");
		filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
		registerReceiver(this.discoveryReceiver, filter);
	}

	/**
	 * Called after the meter reports an error, so the user can start another measurement.
	 */
	private void showPreparedState() {
		this.startButton.setText(R.string.measure_prepared);
		this.startButton.setEnabled(true);
		this.progressBar.setProgress(0.0F);
		this.pressureText.setText("0");
	}

	final void resetState() {

		// This text is replaced by please_switch_on further down, so please_switch_on is what the
		// user sees.
		this.startButton.setText(R.string.not_connected);
		this.startButton.setEnabled(false);
		// Once the connected thread is closed and dropped, sendCommand does nothing until
		// connectDevice builds a new thread.
		if (this.connectedThread != null) {
			this.connectedThread.close();
			this.connectedThread = null;
		}
		this.device = null;
		this.deviceAddress = null;
		this.connectStatusText.setText(R.string.not_connected);

		this.batteryImage.setImageResource(android.R.color.transparent);
		this.startButton.setText(R.string.please_switch_on);
		this.progressBar.setProgress(0.0F);
		this.pressureText.setText("0");

		// Message 4 is also the message that onPause removes from the handler.
		this.handler.sendEmptyMessage(4);
	}

	@SuppressLint("NewApi")
	final void startPairingThread() {
		new PairingThread(this).start();
	}

	final void reconnect() {
		startConnectThread();
	}

	private void startConnectThread() {
		new ConnectThread(this).start();
	}

	final void connectDevice() {
		// All three must hold: a found device, an open socket and the ready flag. Otherwise the
		// call does nothing.
		if (device != null && socket != null && ready) {
			// Only one ConnectedThread is kept; the old thread is closed before a new one wraps
			// the same socket.
			if (connectedThread != null) {
				connectedThread.close();
				connectedThread = null;
			}
			Log.e("", "------------buildConnect------------------");
			connecting = true;
			connectedThread = new ConnectedThread(this, socket);
			connectedThread.start();
			// The first request after connecting asks for the meter's state. Its reply (type 1,
			// subtype 1) either enables the start button or triggers another request.
			requestPressureData();
		}
	}

	final void sendStartMeasure() {
		sendCommand(new byte[] {});
		// message 6 re-sends the start command if no reply arrives in time
		handler.sendEmptyMessageDelayed(6, 150L);
	}

	public void playVoice(int resId) {
		// Only one clip plays at a time, because the previous player is released before the next
		// one is created.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		mediaPlayer = MediaPlayer.create(this, resId);
		mediaPlayer.start();
	}

	private static boolean hasBytes(byte[] data, int len, int count) {
		// Checking both the reported length and the array length means every index below count
		// lies within the packet actually received.
		return data != null && len >= count && data.length >= count;
	}

	// Byte 4 of a packet holds the message type, byte 5 the subtype.
	public void onPacketReceived(byte[] receivedData, int len) {
		// Indices 4 and 5 are read below, so shorter packets are ignored.
		if (!hasBytes(receivedData, len, 6)) {
			return;
		}
		int mtype = receivedData[4] & 0xff;

		switch (mtype) {
		case 1:
			int stype = receivedData[5] & 0xff;

			switch (stype) {

			// This is the reply to the start command, and it cancels the pending retry message 6.
			// If byte 6 equals 1, the command is sent again with a new retry scheduled; any other
			// value means measuring has begun, so the button is disabled.
			case 2:
				if (!hasBytes(receivedData, len, 7)) {
					break;
				}
				handler.removeMessages(6);

				if ((receivedData[6] & 0xff) != 1) {
					this.startButton.setText(R.string.measureing);
					this.startButton.setEnabled(false);
					Log.i("", "start test");
					break;
				} else {
					sendStartMeasure();
					Log.e("", "start test err");
				}

				break;

			// This is the reply to requestPressureData, and it cancels message 5. If byte 6 is
			// zero, the button is enabled, the wait prompt (index 1) plays and the battery level
			// is requested. Otherwise the request is repeated, which schedules another message 5.
			case 1:
				if (!hasBytes(receivedData, len, 7)) {
					break;
				}
				handler.removeMessages(5);

				if ((receivedData[6] & 0xff) == 0) {
					startButton.setEnabled(true);
					startButton.setText(R.string.measure_prepared);
					playVoice(voiceResIds[1]);

					requestBatteryLevel();
					break;
				} else {
					requestPressureData();
				}

				break;

			case 4:
				resetState();
				break;

			case 5:
				// current cuff pressure while measuring
				if (!hasBytes(receivedData, len, 11)) {
					break;
				}
				// The low byte is byte 10 XORed with byte 7, and the high byte is byte 7. For
				// example, byte 7 = 0x00 and byte 10 = 0x96 give 150, and the dial shows 150 / 300
				// = 0.5.
				int value = ((receivedData[10] ^ receivedData[7]) & 0xFF)
						+ ((receivedData[7] << 8) & 0xFF00);
				this.pressureText.setText(String.valueOf(value));
				this.progressBar.setProgress(value / 300.0F);
				break;
			case 6:
				if (!hasBytes(receivedData, len, 19)) {
					break;
				}
				// The time is cut to whole seconds (a value ending in 1234 ms becomes one ending
				// in 1000), and this one value supplies both the date string and the stored time.
				long now = System.currentTimeMillis() / 1000 * 1000;
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date d = new Date(now);
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(now);

				HealthsInfo healthsInfo = new HealthsInfo();
				healthsInfo.setUserId(BaseApplication.getUserInfo().getUserId());
				healthsInfo.setDate(sdf.format(d));
				healthsInfo.setTime(now);

				// Each value is two bytes, high byte first: systolic at 13 to 14, diastolic at 15
				// to 16 and heart rate at 17 to 18. Masking after the shift turns a signed high
				// byte such as 0x80 into 0x8000 rather than a negative number. For example, bytes
				// 0x00 0x78 give 120.
				int systolicLow = receivedData[14] & 0xff;
				int systolicHigh = 0xff00 & (receivedData[13] << 8);

				healthsInfo.setSystolic(systolicLow | systolicHigh);

				int diastolicLow = receivedData[16] & 0xff;
				int diastolicHigh = 0xff00 & (receivedData[15] << 8);
				healthsInfo.setDiastolic(diastolicLow | diastolicHigh);

				int heartRateLow = receivedData[18] & 0xff;
				int heartRateHigh = 0xff00 & (receivedData[17] << 8);
				healthsInfo.setHeartRate(heartRateLow | heartRateHigh);

				showResult(healthsInfo);

				// Once the result screen is launched, the button is enabled again for another
				// measurement.
				startButton.setText(R.string.measure_prepared);
				startButton.setEnabled(true);
				break;
			case 7:
				if (!hasBytes(receivedData, len, 7)) {
					break;
				}
				// Codes 2, 5, 6 and 7 each have their own message. Any other code shows the
				// unknown-error text with the code appended; code 3, for example, gives that text
				// followed by 3.
				int errValue = receivedData[6] & 0xff;
				Log.i("", "err:" + errValue);
				String errString = getString(R.string.error_unkown);
				errString += Integer.toString(errValue);
				if (errValue == 0x02) {
					errString = getString(R.string.error_02);
				} else if (errValue == 0x05) {
					errString = getString(R.string.error_05);
				} else if (errValue == 0x06) {
					errString = getString(R.string.error_06);
				} else if (errValue == 0x07) {
					errString = getString(R.string.error_07);
				}

				showToast(errString);
				showPreparedState();
			}

			break;

		// Type 4 with subtype 4 is the reply to requestBatteryLevel.
		case 4:
			switch (receivedData[5] & 0xff) {

			case 4:
				if (!hasBytes(receivedData, len, 8)) {
					break;
				}
				// Cancels the timeout message 7 that requestBatteryLevel scheduled.
				this.handler.removeMessages(7);
				// battery voltage in millivolts
				int batteryValue = (receivedData[6] << 8 & 0x0000FF00)
						+ (receivedData[7]  & 0x000000FF);
				// Voltage thresholds: 4.0 V and above is level 3, 3.7 V is level 2, 3.5 V is level
				// 1, and anything lower is level 0. For example, bytes 0x0F 0x0A are 3850 mV,
				// which is 3.85 V and level 2. The value is never negative, so the last branch
				// catches every reading below 3.5 V.
				float volt = (float)(batteryValue / 1000.0);
				if (volt >= 4.0) {
					setBatteryLevel(3);
				} else if (volt >= 3.7) {
					setBatteryLevel(2);
				} else if (volt >= 3.5) {
					setBatteryLevel(1);
				} else if (volt >= 0.0) {
					setBatteryLevel(0);
				}

				break;
			}
			break;
		}

	}

	public void requestPressureData() {
		sendCommand(new byte[] {});
		// Message 5 fires 150 ms later unless a type 1, subtype 1 reply removes it first.
		handler.sendEmptyMessageDelayed(5, 150L);
	}

	public void requestBatteryLevel() {
		sendCommand(new byte[] {});
		// Message 7 is removed when a type 4, subtype 4 reply arrives.
		handler.sendEmptyMessageDelayed(7, 150L);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_startmeasure:
			// The testing prompt (index 2) plays before the start command is sent.
			playVoice(this.voiceResIds[2]);
			sendStartMeasure();
			return;
		// This is the confirm button of the no-Bluetooth dialog shown in onCreate.
		case R.id.dialog_confirm:
			finish();
		}
	}

	private MediaPlayer mediaPlayer;
	private AlertDialog dialog;
	BluetoothAdapter bluetoothAdapter;
	BluetoothSocket socket;
	private ImageView batteryImage = null;
	TextView connectStatusText = null;
	private TextView pressureText = null;
	Button startButton = null;
	private HoloCircularProgressBar progressBar = null;
	BluetoothDevice device = null;
	String deviceAddress = null;
	/**
	 * connectDevice does nothing while this is false, and onResume resets the screen whenever it
	 * is false.
	 */
	boolean ready = false;
	private ConnectedThread connectedThread = null;
	boolean connecting = false;

	private int[] voiceResIds = new int[9];
	private int pendingCount = 0;

	Handler handler = new BloodPressureTestHandler(this);

	private BroadcastReceiver discoveryReceiver = new DeviceDiscoveryReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bloodpressure_test);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		// The dialog is shown only when there is no adapter; dismissing it finishes the activity
		// through onDismiss.
		dialog = new AlertDialog.Builder(this).create();
		dialog.setOnDismissListener(this);
		initViews();
		initProgressBar();
		// The receiver is registered before the adapter check, so the unregister in onDestroy
		// matches it even on the early-return path.
		registerDiscoveryReceiver();
		ready = false;
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Without an adapter, the screen shows an error dialog whose only visible button closes
		// the activity, and discovery and voice setup are skipped.
		if (bluetoothAdapter == null) {
          dialog.show();
          Window window = dialog.getWindow();
          window.setContentView(R.layout.dialog);
          ((TextView)window.findViewById(R.id.dialog_content)).setText(getString(R.string.bluetooth_error));
          Button cancel = (Button)window.findViewById(R.id.dialog_cancel);
          Button confirm = (Button)window.findViewById(R.id.dialog_confirm);
          cancel.setVisibility(View.GONE);
          confirm.setOnClickListener(this);
          return;
        } 
		if (!bluetoothAdapter.isEnabled()) {
			bluetoothAdapter.enable();
		}

		bluetoothAdapter.startDiscovery();
		initVoiceResources();
		// The welcome prompt can play only here, after initVoiceResources has filled the array.
		playVoice(voiceResIds[0]);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(discoveryReceiver);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}

		if (connectedThread != null) {

			try {
				// The streams are closed first and then the thread. If a close throws, the
				// exception is printed and the remaining steps in the try block do not run.
				connectedThread.inputStream.close();
				connectedThread.outputStream.close();

				connectedThread.close();
				connectedThread = null;
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		finish();
	}

	@Override
	public void onPause() {
		super.onPause();

		// The adapter is null when onCreate took the no-Bluetooth path.
		if (bluetoothAdapter != null) {
			bluetoothAdapter.cancelDiscovery();
			Log.i("", "bloodtest onPause");
			handler.removeMessages(4);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Until a connection sets ready, every return to this screen shows the disconnected state.
		if (!ready) {
			resetState();
		}
	}
}
