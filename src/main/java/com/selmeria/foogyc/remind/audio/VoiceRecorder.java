/*
 * Records AMR narrow-band audio into a timestamped file under Foogyc on external storage, and
 * plays files through one MediaPlayer. startRecording builds the recorder and posts AmplitudeTask,
 * which keeps polling until stopRecording removes it. AmplitudeTask and PlaybackCompletionListener
 * read the package-private fields directly.
 */
package com.selmeria.foogyc.remind.audio;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.text.format.DateFormat;

import ideal.foogy.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

/**
 * Records to Foogyc on external storage and plays back files; one recorder and one player at a time.
 */
public class VoiceRecorder {
	/**
	 * Non-null only from a successful prepare in startRecording until stopRecording.
	 */
	MediaRecorder recorder;

	private File outputFile = null;
	private MediaPlayer player = null;

	/**
	 * Built without a looper argument, so amplitude polling runs on the thread that created this
	 * object.
	 */
	final Handler handler = new Handler();
	Runnable amplitudeTask = new AmplitudeTask(this);

	AmplitudeListener amplitudeListener;
	PlaybackListener playbackListener;

	public void startRecording() throws IOException {
		String state = Environment.getExternalStorageState();
		// If storage isn't mounted the call does nothing: no file, no recorder, and outputFile
		// keeps its earlier value.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			FileUtils.ensureDirectory(Environment.getExternalStorageDirectory() + "/Foogyc");
			// The name has second resolution with a 24-hour clock.
			outputFile = new File(Environment.getExternalStorageDirectory() + "/Foogyc/"
					+ DateFormat.format("yyyyMMdd_HHmmss",
							Calendar.getInstance(Locale.CHINA)) + ".amr");
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			recorder.setOutputFile(outputFile.getAbsolutePath());
			try {
				outputFile.createNewFile();
				recorder.prepare();
			} catch (IOException e) {
				// A failed start releases the half-built recorder and deletes the empty file
				// before rethrowing, so recorder stays null.
				recorder.release();
				recorder = null;
				outputFile.delete();
				throw e;
			}
			recorder.start();
			// 开始计算音量变化
			handler.post(amplitudeTask);
		}
	}

	public void setPlaybackListener(PlaybackListener listener) {
		playbackListener = listener;
	}

	public void setAmplitudeListener(AmplitudeListener listener) {
		amplitudeListener = listener;
	}

	// 播放
	public void play(File file) {
		// The first call creates the player and attaches the completion listener; later calls
		// reset and reuse it, so starting a new file stops the one playing.
		if (player == null) {
			player = new MediaPlayer();
			try {
				player.setDataSource(file.getAbsolutePath());
				player.prepare();
				player.setOnCompletionListener(new PlaybackCompletionListener(this));
				player.start();
			} catch (IOException e) {
			}
		} else {
			player.reset();
			try {
				player.setDataSource(file.getAbsolutePath());
				player.prepare();
				player.start();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * With no active recorder this only returns outputFile, which may be an earlier recording or
	 * null.
	 */
	public File stopRecording() {
		if (recorder != null) {
			recorder.stop();
			recorder.release();
			recorder = null;
			// Ends AmplitudeTask's self-reposting loop, which would otherwise keep reading the
			// now-null recorder.
			handler.removeCallbacks(amplitudeTask);
		}
		return outputFile;
	}

	/**
	 * After this the next play builds a new player and attaches the completion listener again.
	 */
	public void stopPlaying() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}

	public File getOutputFile() {
		return outputFile;
	}
}
