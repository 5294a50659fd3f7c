/*
 * Robolectric test for how ConnectionService handles IM messages that manage reminders. receive()
 * wraps a JSON event as a UcsMessage body and calls the service's receive callback directly. A
 * "remind_event" schedules an alarm for its remind_time, and that alarm's PendingIntent opens the
 * Alarm screen showing the time and label. A "delete_remind_event" with the same id cancels it.
 * tearDown uninitializes UCSService before stopping the fixture.
 */
package com.selmeria.foogyc.remind.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.selmeria.foogyc.AppFixture;
import com.selmeria.foogyc.R;
import com.selmeria.yzx.service.ConnectionService;
import com.yzx.api.UCSService;
import com.yzx.listenerInterface.UcsReason;
import com.yzx.tcp.packet.UcsMessage;

import java.text.SimpleDateFormat;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** On the reminded person's phone: a received reminder sets the alarm that opens the Alarm screen; a deleted one cancels it. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	@Before
	public void setUp() throws Exception {
		AppFixture.start();
	}

	@After
	public void tearDown() {
		UCSService.uninit();
		AppFixture.stop();
	}

	private static void receive(ConnectionService service, JSONObject event) {
		// The event JSON, as a string, is the message body.
		service.onReceiveUcsMessage(new UcsReason(0, ""), new UcsMessage("ann", "bob", event.toString(), 1));
	}

	@Test
	public void reminderEventSetsTheAlarmAndItsDeleteCancelsIt() throws Exception {
		ConnectionService service = Robolectric.buildService(ConnectionService.class).create().get();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) service.getSystemService(Context.ALARM_SERVICE));
		receive(service, new JSONObject().put("type", "remind_event").put("id", 7).put("name", "Pills")
				.put("remind_time", "2030-01-01 08:00:00").put("repeat_tpye", "0"));

		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// SimpleDateFormat parses in the default time zone, so the trigger time must be the same
		// local instant.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2030-01-01 08:00:00").getTime(),
				alarm.getTriggerAtMs());
		// The alarm's operation holds the intent that starts the Alarm screen; building the screen
		// from it checks what the user would see.
		Intent opens = shadowOf(alarm.operation).getSavedIntent();
		Alarm screen = Robolectric.buildActivity(Alarm.class, opens).setup().get();
		assertEquals("2030-01-01 08:00:00", ((TextView) screen.findViewById(R.id.remind_dialog_time_tv)).getText());
		assertEquals("Pills", ((TextView) screen.findViewById(R.id.remind_dialog_label_tv)).getText());

		// Only the id is shared with the first event; matching 7 is enough to leave no scheduled
		// alarms.
		receive(service, new JSONObject().put("type", "delete_remind_event").put("id", 7).put("name", "Pills"));
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}
}
