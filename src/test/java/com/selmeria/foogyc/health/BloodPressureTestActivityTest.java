package com.selmeria.foogyc.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmeria.foogyc.AppFixture;
import com.selmeria.foogyc.R;

import ideal.foogy.unit.HealthsInfo;
import ideal.foogy.unit.UserInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The blood-pressure test with Robolectric's Bluetooth shadows as the meter. The meter's name prefix, service
 * UUID and command bytes are hidden (blank) in the code: discovery picks no meter, a connect throws on the blank
 * UUID and the commands carry no bytes. Past those points the test plays the meter's part.
 */
@RunWith(RobolectricTestRunner.class)
public class BloodPressureTestActivityTest {
	/**
	 * One address serves both the shadow remote device and the screen's deviceAddress, so both
	 * refer to the same device.
	 */
	private static final String ADDRESS = "00:11:22:33:44:55";
	private UserInfo me;
	private BloodPressureTestActivity activity;
	private BluetoothDevice meter;

	@Before
	public void setUp() throws Exception {
		AppFixture.start();
		AppFixture.register("Ann", "13800000031");
		me = AppFixture.logIn("13800000031");
		// Robolectric's media player cannot prepare a source it has no info for. Every source gets
		// a 1000 ms duration and no preparation delay, so the screen's sounds can play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		activity = Robolectric.buildActivity(BloodPressureTestActivity.class).setup().get();
		meter = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
		// This is the name the found-device broadcast carries. The screen's prefix check still
		// passes over it, which the first test asserts.
		shadowOf(meter).setName("BPM1201150001");
	}

	@After
	public void tearDown() {
		AppFixture.stop();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private int battery() {
		// The resource id the icon was created from, so the checks can compare it with R.drawable
		// ids.
		return shadowOf(((ImageView) activity.findViewById(R.id.iv_battery)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void bluetoothIsSwitchedOnAndSearchedButNoMeterIsPickedByTheHiddenPrefix() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		assertTrue(adapter.isEnabled());
		assertTrue(adapter.isDiscovering());
		assertEquals("Please switch the meter on", text(R.id.bt_startmeasure));
		assertEquals("Not connected", text(R.id.tv_connect_status));

		activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, meter));
		AppFixture.idleUntil(() -> true);
		// A null device means the receiver did not take the found meter.
		assertNull(activity.device);
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void meterIsPairedOrTakenAsPairedThenTheConnectStopsAtTheHiddenUuid() throws Exception {
		// what the receiver does with a meter whose name passes the (hidden) prefix check
		activity.device = meter;
		activity.deviceAddress = ADDRESS;
		activity.startPairingThread();
		// While the meter is unbonded, the pairing thread answers with a PIN, and the shadow
		// records it.
		assertTrue(AppFixture.idleUntil(() -> shadowOf(meter).getPin() != null));
		assertEquals("1234", new String(shadowOf(meter).getPin()));

		// On the second pass the meter is bonded, so the thread toasts "Paired" instead of setting
		// a PIN.
		shadowOf(meter).setBondState(BluetoothDevice.BOND_BONDED);
		activity.startPairingThread();
		assertTrue(AppFixture.idleUntil(() -> "Paired".equals(ShadowToast.getTextOfLatestToast())));
		// the connect thread now runs and fails on UUID.fromString("") again and again
		assertFalse(activity.ready);
		assertNull(activity.socket);
		assertEquals("Not connected", text(R.id.tv_connect_status));
	}

	private OutputStream connect() throws Exception {
		// in place of connectSocket, which the blank UUID stops
		activity.device = meter;
		// Any non-blank UUID will do, because the shadow socket connects without a service record.
		activity.socket = meter.createInsecureRfcommSocketToServiceRecord(new UUID(0, 1));
		activity.socket.connect();
		activity.ready = true;
		activity.connectDevice();
		// Bytes written here are what the screen reads from the socket, so the test speaks as the
		// meter.
		return shadowOf(activity.socket).getInputStreamFeeder();
	}

	/** One packet: 4 unread bytes, type, subtype, payload. */
	private static byte[] packet(int type, int subtype, int... payload) {
		// Payload byte i lands at index 6 + i. For example, a 5-byte payload gives an 11-byte
		// packet with the payload at [6..10].
		byte[] packet = new byte[6 + payload.length];
		packet[4] = (byte) type;
		packet[5] = (byte) subtype;
		// The cast keeps the low 8 bits, so 128 becomes -128 as a byte. The screen must read it
		// unsigned to show 128.
		for (int i = 0; i < payload.length; i++)
			packet[6 + i] = (byte) payload[i];
		return packet;
	}

	/** Sends one packet and runs the screen until it shows the effect. */
	private void meterSends(OutputStream meterOut, int type, int subtype, int[] payload, Callable<Boolean> shown)
			throws Exception {
		byte[] packet = packet(type, subtype, payload);
		meterOut.write(packet);
		meterOut.flush();
		// The packet bytes go in the message, so a failed wait names what was sent.
		assertTrue(Arrays.toString(packet), AppFixture.idleUntil(shown));
	}

	@Test
	public void meterPacketsAreShownAndTheResultOpensTheResultScreen() throws Exception {
		OutputStream meterOut = connect();
		meterSends(meterOut, 1, 1, new int[] { 0 }, () -> text(R.id.bt_startmeasure).equals("Start"));
		assertTrue(activity.findViewById(R.id.bt_startmeasure).isEnabled());

		// Each reading is sent high byte then low, e.g. 4100 -> 0x10, 0x04. The readings fall so
		// that each one changes the icon; a repeated icon would satisfy the wait before the packet
		// is handled.
		int[][] batteries = { { 4100, R.drawable.battery_3 }, { 3800, R.drawable.battery_2 },
				{ 3600, R.drawable.battery_1 }, { 3000, R.drawable.battery_0 } };
		for (final int[] b : batteries)
			meterSends(meterOut, 4, 4, new int[] { b[0] >> 8, b[0] & 0xff }, () -> battery() == b[1]);

		// The click starts a measurement; the meter's reply then disables the button.
		activity.findViewById(R.id.bt_startmeasure).performClick();
		meterSends(meterOut, 1, 2, new int[] { 0 }, () -> text(R.id.bt_startmeasure).equals("Measuring…"));
		assertFalse(activity.findViewById(R.id.bt_startmeasure).isEnabled());
		// cuff pressure: high byte [7], low byte [10] xor [7]: 0x01, 0x2C -> 300
		meterSends(meterOut, 1, 5, new int[] { 0, 0x01, 0, 0, 0x2D }, () -> text(R.id.tv_bloodpressure).equals("300"));

		// result: systolic [13..14] 128, diastolic [15..16] 82, heart rate [17..18] 72
		meterSends(meterOut, 1, 6, new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 128, 0, 82, 0, 72 },
				() -> text(R.id.bt_startmeasure).equals("Start"));
		Intent result = AppFixture.nextStarted();
		assertEquals(BloodPressureTestResultActivity.class.getName(), result.getComponent().getClassName());
		HealthsInfo info = result.getParcelableExtra("BloodPressureInfo");
		assertEquals(me.getUserId(), info.getUserId());
		assertEquals("128/82 72", info.getSystolic() + "/" + info.getDiastolic() + " " + info.getHeartRate());

		// Code 2 is known and shown as two digits, while 9 falls to the unknown message. An error
		// also resets the pressure to 0.
		meterSends(meterOut, 1, 7, new int[] { 2 }, () -> "Meter error 02".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", text(R.id.tv_bloodpressure));
		meterSends(meterOut, 1, 7, new int[] { 9 }, () -> "Unknown error: 9".equals(ShadowToast.getTextOfLatestToast()));

		// the commands the screen sent are blank: nothing reached the meter
		assertEquals(0, shadowOf(activity.socket).getOutputStreamSink().available());

		// meter switched off
		meterSends(meterOut, 1, 4, new int[0], () -> text(R.id.bt_startmeasure).equals("Please switch the meter on"));
		assertEquals("Not connected", text(R.id.tv_connect_status));
	}

	@Test
	public void unansweredRequestsAreSentAgain() throws Exception {
		OutputStream meterOut = connect();
		// no answer to the pressure-data request in 150 ms: it is sent again
		ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
		assertTrue(activity.handler.hasMessages(5));
		assertFalse(activity.handler.hasMessages(7));
		// meter ready: the battery request, unanswered, is sent again
		meterSends(meterOut, 1, 1, new int[] { 0 }, () -> text(R.id.bt_startmeasure).equals("Start"));
		ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
		assertTrue(activity.handler.hasMessages(7));
		assertFalse(activity.handler.hasMessages(5));
	}

	@Test
	public void packetsReadBeforeTheScreenTakesThemAreEachShownAndTheMeterClosingTheLinkResetsIt() throws Exception {
		OutputStream meterOut = connect();
		InputStream link = activity.socket.getInputStream();
		// "ready", then the battery, each read by the link before the screen handles the first
		meterOut.write(packet(1, 1, 0));
		meterOut.flush();
		// Waits up to 5 s (500 × 10 ms) for the reading thread to post the first packet as message
		// 3, without running the main looper.
		for (int i = 0; i < 500 && !activity.handler.hasMessages(3); i++)
			Thread.sleep(10);
		meterOut.write(packet(4, 4, 4100 >> 8, 4100 & 0xff));
		meterOut.flush();
		// Then it waits until the second packet is drained too. Both now wait on the handler at
		// once, and each must still be shown.
		for (int i = 0; i < 500 && link.available() > 0; i++)
			Thread.sleep(10);
		assertTrue(AppFixture.idleUntil(() -> text(R.id.bt_startmeasure).equals("Start") && battery() == R.drawable.battery_3));

		// Closing the feeder ends the input stream, so the read fails and the screen drops back to
		// not ready.
		meterOut.close();
		assertTrue(AppFixture.idleUntil(() -> text(R.id.bt_startmeasure).equals("Please switch the meter on")));
		assertFalse(activity.ready);
	}
}
