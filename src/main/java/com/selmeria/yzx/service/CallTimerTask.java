package com.selmeria.yzx.service;

import android.content.Intent;

import java.util.TimerTask;

class CallTimerTask extends TimerTask {
	final ConnectionService service;

	CallTimerTask(ConnectionService service) {
		super();
		this.service = service;
	}

	/**
	 * Counts up once per run, carrying seconds into minutes and minutes into hours, assuming
	 * one-second scheduling.
	 */
	public void run() {
		StringBuffer buffer = new StringBuffer();
		service.pollTicks++;
		if (service.pollTicks >= 60) {
			service.pollElapsed++;
			service.pollTicks = 0;
		}

		if (service.pollElapsed >= 60) {
			service.pollTotal++;
			service.pollElapsed = 0;
		}

		// Hours appear only once they are non-zero, so 3725 seconds shows "01:02:05" and 65 shows
		// "01:05".
		if (service.pollTotal != 0) {
			if (service.pollTotal < 10) {
				buffer.append(0);
			}

			buffer.append(service.pollTotal).append(":");
		}

		if (service.pollElapsed < 10) {
			buffer.append(0);
		}

		buffer.append(service.pollElapsed).append(":");
		if (service.pollTicks < 10) {
			buffer.append(0);
		}

		buffer.append(service.pollTicks);
		// "callduration" is the total in seconds, sent together with the formatted text.
		service.sendBroadcast(new Intent("com.yzx.call_time").putExtra(
				"callduration", service.pollTotal * 3600 + service.pollElapsed
						* 60 + service.pollTicks).putExtra("timer",
				buffer.toString()));
	}
}
