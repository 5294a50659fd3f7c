/*
 * A dialog that records a voice reminder under a countdown, lets it be played back, and hands the
 * file to the caller. The confirm label drives the flow: "begin" starts recording and
 * CountdownTask, "end" stops it, and "confirm" sends the file to callbackHandler as message 1003.
 * recordState tracks recording and playback, so the play button only works once a recording
 * exists. VoiceRecorder reports amplitude and the end of playback through the listener methods.
 * Cancel and back stop everything and delete the file.
 */
package com.selmeria.foogyc.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmeria.foogyc.R;
import com.selmeria.foogyc.remind.audio.AmplitudeListener;
import com.selmeria.foogyc.remind.audio.PlaybackListener;
import com.selmeria.foogyc.remind.audio.VoiceRecorder;

import ideal.foogy.utils.ToastUtils;

import java.io.File;
import java.io.IOException;

/**
 * 提醒录音对话框
 */
public class RecordDialog extends Dialog implements View.OnClickListener,
        PlaybackListener, AmplitudeListener {

	/**
	 * This and the other package-private fields are used directly by CountdownTask.
	 */
	Context context;

	private TextView titleTv;
	TextView timeTv;
	TextView confirmTv;
	private TextView cancelTv;
	ImageView playImg;

	ImageView ampImg;

	// 音量变化图片
	private Drawable[] micDrawables = new Drawable[7];

	// 倒数的时间
	int countdownSeconds = 20;
	Handler handler = new Handler();

	VoiceRecorder recorder = new VoiceRecorder();

	int recordState = -1; // -1：未录音 0：正在录音 1：可以播放录音 2：正在播放录音

	/**
	 * Gets message 1003, carrying the recorded File, when the user confirms.
	 */
	private Handler callbackHandler;

	public RecordDialog(Context context, int theme, Handler callbackHandler,
			int countdown) {
		super(context, theme);
		// Outside taps are ignored, so the dialog closes only through cancel, back or confirm,
		// which clean up the recorder.
		setCanceledOnTouchOutside(false);
		this.context = context;
		this.callbackHandler = callbackHandler;
		this.countdownSeconds = countdown;
	}

	private void initViews() {

		titleTv = (TextView) findViewById(R.id.dialog_title_tv);
		timeTv = (TextView) findViewById(R.id.dialog_time_tv);
		confirmTv = (TextView) findViewById(R.id.dialog_confirm_tv);
		cancelTv = (TextView) findViewById(R.id.dialog_cancel_tv);
		playImg = (ImageView) findViewById(R.id.dialog_record_speak_play_img);

		ampImg = (ImageView) findViewById(R.id.dialog_record_amp_img);

		micDrawables[0] = context.getResources().getDrawable(R.drawable.mic_1);
		micDrawables[1] = context.getResources().getDrawable(R.drawable.mic_2);
		micDrawables[2] = context.getResources().getDrawable(R.drawable.mic_3);
		micDrawables[3] = context.getResources().getDrawable(R.drawable.mic_4);
		micDrawables[4] = context.getResources().getDrawable(R.drawable.mic_5);
		micDrawables[5] = context.getResources().getDrawable(R.drawable.mic_6);
		micDrawables[6] = context.getResources().getDrawable(R.drawable.mic_7);

	}

	/**
	 * 更新倒计时的文本
	 */
	private void updateTimeText() {
		// Called once in onCreate to show the starting seconds before recording begins.
		timeTv.setText(context.getString(R.string.remind_record_time_update,
				Integer.valueOf(countdownSeconds)));
	}

	private void setListeners() {
		playImg.setOnClickListener(this);
		confirmTv.setOnClickListener(this);
		cancelTv.setOnClickListener(this);
	}

	private void startRecording() {
		// The state is set to recording before starting. If startRecording throws, the trace is
		// printed and neither the countdown nor the amplitude updates start.
		recordState = 0;
		try {
			recorder.startRecording();
			Log.e("record", "###startRecordCreateFile###");
			// The first run fires at once and shows the full count, then reposts itself every
			// second.
			handler.post(countdownTask);
			recorder.setAmplitudeListener(this);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A single instance is posted and removed by reference, so removeCallbacks here and in
	 * CountdownTask stops the same task.
	 */
	CountdownTask countdownTask = new CountdownTask(this);

	@Override
	public void onPlaybackCompleted() {
		playImg.setBackgroundResource(R.drawable.mic_play);
		// Back to state 1, so the recording can be played again.
		recordState = 1;

		recorder.stopPlaying();
	}

	@Override
	public void onAmplitude(int amplitude, int decibel, int level) {
		// Levels of 6 and above all map to the last of the seven mic drawables; the array holds
		// indices 0 to 6 only.
		if (level >= 6) {
			level = 6;
		}
		ampImg.setBackgroundDrawable(micDrawables[level]);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.dialog_cancel_tv:
			// Stops recording, playback and the countdown, whichever are active, then deletes any
			// partial file before closing.
			recorder.stopRecording();
			recorder.stopPlaying();

			handler.removeCallbacks(countdownTask);

			File file = recorder.getOutputFile();
			if (file != null && file.exists()) {
				file.delete();
			}

			dismiss();
			break;

		case R.id.dialog_confirm_tv:
			// The label is the state: each branch sets the next label, and text matching none of
			// the three strings does nothing.
			if (confirmTv.getText().toString()
					.equals(context.getString(R.string.remind_confirm_begin))) {
				confirmTv.setText(R.string.remind_confirm_end);
				startRecording();
			} else if (confirmTv.getText().toString()
					.equals(context.getString(R.string.remind_confirm_end))) {
				// The same end-of-recording steps that CountdownTask runs when time runs out.
				confirmTv.setText(R.string.confirm);
				timeTv.setText(R.string.remind_record_end_tip);
				recordState = 1;
				recorder.stopRecording();

				handler.removeCallbacks(countdownTask);

				playImg.setBackgroundResource(R.drawable.mic_play);

				ampImg.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.mic_1));

			} else if (confirmTv.getText().toString()
					.equals(context.getString(R.string.confirm))) {
				recorder.stopPlaying();
				// Only an existing file is passed on; otherwise a toast reports the failure and
				// the dialog stays open.
				if (recorder.getOutputFile() != null && recorder.getOutputFile().exists()) {
					Message message = new Message();
					message.what = 1003;
					message.obj = recorder.getOutputFile();
					callbackHandler.sendMessage(message);
					dismiss();
				} else {
					ToastUtils.showToast(context, context.getResources()
							.getString(R.string.add_record_fail));
				}
			}
			break;

		case R.id.dialog_record_speak_play_img: // 播放录音或者停止播放
			// Works only in states 1 and 2; taps before or during recording are ignored.
			if (recordState == 1) {
				recordState = 2;

				recorder.play(recorder.getOutputFile());
				// The playback listener lets onPlaybackCompleted reset the button when the clip
				// ends.
				recorder.setPlaybackListener(this);
				playImg.setBackgroundResource(R.drawable.mic_stop);

				titleTv.setText(R.string.remind_record_playing_tip);
			} else if (recordState == 2) {
				recordState = 1;
				recorder.stopPlaying();
				playImg.setBackgroundResource(R.drawable.mic_play);
			}
			break;

		}
	}

	/**
	 * The back key cancels like the cancel button, so the recorder and countdown stop and the
	 * partial file is deleted.
	 */
	@Override
	public void onBackPressed() {
		onClick(cancelTv);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run after setContentView because it looks up views in this layout.
		setContentView(R.layout.record_dialog);
		initViews();
		updateTimeText();
		setListeners();
	}

	@Override
	@SuppressLint("NewApi")
	public void show() {
		WindowManager wManager = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		Point point = new Point();
		Display display = wManager.getDefaultDisplay();
		display.getSize(point);
		super.show();
		// Same sizing as CommonDialog: 70% of the screen width, with the height wrapping the
		// content.
		getWindow().setLayout(point.x * 7 / 10,
				WindowManager.LayoutParams.WRAP_CONTENT);
	}
}
