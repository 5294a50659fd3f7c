/*
 * Each run adds one second to the owning service's counters, carrying seconds into minutes and
 * minutes into hours, then broadcasts the total seconds and a zero-padded clock string such as
 * 05:07.
 */
package com.selmeria.yzx.service;

import android.content.Intent;

import java.util.TimerTask;

class CallTimerTask extends TimerTask {
	final ConnectionService service;

	CallTimerTask(ConnectionService service) {
		super();
		this.service = service;
	}

	public void run() {
		StringBuffer buffer = new StringBuffer();
		service.callSeconds++;
		if (service.callSeconds >= 60) {
			service.callMinutes++;
			service.callSeconds = 0;
		}

		if (service.callMinutes >= 60) {
			service.callHours++;
			service.callMinutes = 0;
		}

		// Hours show only once they are nonzero, so 3725 seconds shows as 01:02:05 but 125 seconds
		// as 02:05.
		if (service.callHours != 0) {
			if (service.callHours < 10) {
				buffer.append(0);
			}

			buffer.append(service.callHours).append(":");
		}

		if (service.callMinutes < 10) {
			buffer.append(0);
		}

		buffer.append(service.callMinutes).append(":");
		if (service.callSeconds < 10) {
			buffer.append(0);
		}

		buffer.append(service.callSeconds);
		service.sendBroadcast(new Intent("com.yzx.call_time").putExtra(
				"callduration", service.callHours * 3600 + service.callMinutes
						* 60 + service.callSeconds).putExtra("timer",
				buffer.toString()));
	}
}
