/*
 * Records a voice clip while a button is held and hands the finished file to a callback.
 * onPressToSpeakBtnTouch is fed the button's touch events. Down starts an AMR_NB recording into
 * files/voice, and moves switch the hint depending on whether the finger is above the button. Up
 * either drops the clip or stops it and reports its path and whole-second length. The recorder,
 * the file and the start time are fields that this chain of calls shares. So a down is expected to
 * be followed by an up or another action that ends the gesture.
 */
package com.zalbenix.chat.easeui.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbenix.R;

import java.io.File;
import java.io.IOException;

/**
 * Records a voice message while the talk button is held; sliding up before release cancels.
 */
public class EaseVoiceRecorderView extends RelativeLayout {

	/**
	 * Receives the absolute path of the kept file and its length in whole seconds, never below 1.
	 */
	public interface EaseVoiceRecorderCallback {
		void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength);
	}

	private final TextView hintView;
	private MediaRecorder recorder;
	private File voiceFile;
	private long startTime;

	public EaseVoiceRecorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ease_widget_voice_recorder, this);
		hintView = (TextView) findViewById(R.id.recording_hint);
	}

	/**
	 * Returns true for down, move and up so the button keeps getting the gesture. Any other action
	 * discards the recording and returns false.
	 */
	public boolean onPressToSpeakBtnTouch(View v, MotionEvent event, EaseVoiceRecorderCallback callback) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.setPressed(true);
				startRecording();
				return true;
			case MotionEvent.ACTION_MOVE:
				// The y value is relative to the button, so a negative value means the finger has
				// been dragged above its top edge.
				hintView.setText(event.getY() < 0 ? R.string.release_to_cancel : R.string.move_up_to_cancel);
				return true;
			case MotionEvent.ACTION_UP:
				v.setPressed(false);
				if (event.getY() < 0) {
					discardRecording();
				} else {
					int length = stopRecording();
					// A length of 0 means stopRecording has already deleted the file or never
					// produced one.
					if (length > 0) {
						callback.onVoiceRecordComplete(voiceFile.getAbsolutePath(), length);
					} else {
						Toast.makeText(getContext(), R.string.recording_too_short, Toast.LENGTH_SHORT).show();
					}
				}
				return true;
			default:
				// Any other action, such as a cancelled gesture, drops whatever was being
				// recorded.
				discardRecording();
				return false;
		}
	}

	private void startRecording() {
		File dir = new File(getContext().getFilesDir(), "voice");
		// The result of mkdirs is not checked; a folder that already exists is fine.
		dir.mkdirs();
		// The file is named after the current time in milliseconds.
		voiceFile = new File(dir, System.currentTimeMillis() + ".amr");
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(voiceFile.getAbsolutePath());
		// On failure the recorder is released and nulled, so a later stopRecording returns 0 and
		// the overlay is never shown.
		try {
			recorder.prepare();
			recorder.start();
		} catch (IOException | RuntimeException e) {
			recorder.release();
			recorder = null;
			Toast.makeText(getContext(), R.string.recording_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		// The start time is taken only after start succeeded, so the length measures actual
		// recording.
		startTime = System.currentTimeMillis();
		hintView.setText(R.string.move_up_to_cancel);
		setVisibility(VISIBLE);
	}

	/** Stops and returns the length in seconds, 0 when nothing usable was recorded. */
	private int stopRecording() {
		// The overlay is hidden first so it goes away even when nothing was recording.
		setVisibility(INVISIBLE);
		if (recorder == null) {
			return 0;
		}
		try {
			// stop throws when no usable audio was captured; the file is then deleted and 0
			// returned. The finally block releases the recorder in both cases.
			recorder.stop();
		} catch (RuntimeException e) {
			voiceFile.delete();
			return 0;
		} finally {
			recorder.release();
			recorder = null;
		}
		// The length is truncated: 1999 ms gives 1 and the file is kept, while 999 ms gives 0 and
		// the file is deleted.
		int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
		if (seconds < 1) {
			voiceFile.delete();
		}
		return seconds;
	}

	private void discardRecording() {
		// stopRecording deletes the file itself when it returns 0. Deleting here covers the case
		// above 0, so a discarded clip never stays on disk.
		if (stopRecording() > 0) {
			voiceFile.delete();
		}
	}
}
