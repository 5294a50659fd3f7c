/*
 * Counts down the recording time for RecordDialog, once per second on the dialog's handler,
 * reading and writing the dialog's package-private fields. When the count drops below zero, it
 * ends the recording with the same steps the dialog's stop branch uses.
 */
package com.selmeria.foogyc.dialog;

import com.selmeria.foogyc.R;

class CountdownTask implements Runnable {

	final RecordDialog dialog;

	CountdownTask(RecordDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {

		// Shows the current value before decrementing. With a countdown of 3, the label reads 3, 2
		// and 1 a second apart; the fourth run takes it to -1 and shows the end tip in place of 0.
		dialog.timeTv.setText(dialog.context.getString(
				R.string.remind_record_time_update, Integer.valueOf(dialog.countdownSeconds)));
		dialog.countdownSeconds--;
		if (dialog.countdownSeconds < 0) {
			dialog.timeTv.setText(R.string.remind_record_end_tip);
			dialog.confirmTv.setText(R.string.confirm);
			dialog.recordState = 1;
			dialog.playImg.setBackgroundResource(R.drawable.mic_play);

			dialog.ampImg.setBackgroundDrawable(dialog.context.getResources()
					.getDrawable(R.drawable.mic_1));

			dialog.confirmTv.setText(R.string.confirm);
			dialog.recorder.stopRecording();
			dialog.handler.removeCallbacks(dialog.countdownTask);
		} else {
			dialog.handler.postDelayed(dialog.countdownTask, 1000);
		}
	}
}
