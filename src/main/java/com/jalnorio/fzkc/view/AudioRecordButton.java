/*
 * Records a voice clip while the button is held. A long click starts MediaRecorder writing an
 * AMR-NB file with a random name under a folder on external storage and schedules an automatic
 * stop at the maximum length. onTouchEvent tracks upward drags to mark a cancel and ends the
 * recording on release or gesture cancel. finishRecord deletes the file when cancelled or shorter
 * than MIN_TIME, or else hands its path and length to the finish listener; each outcome is also
 * broadcast as a state value.
 */
package com.jalnorio.fzkc.view;

import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.util.UUID;

/**
 * 长按录音按钮：按住开始录音，松开结束，上滑取消。
 * 录音状态以广播ACTION发出，extra "state"：1 录音时间过短，3 开始录音，4 录音结束或取消。
 */
public class AudioRecordButton extends Button {

	private static final String ACTION = "audio.record.receiver.action";
	private static final String AUDIO_DIR = Environment.getExternalStorageDirectory()
			+ "/nickming_recorder_audios/";
	/** 最短录音时长（秒） */
	private static final float MIN_TIME = 1f;
	/** 手指上滑超过此距离（dp）松开即取消 */
	private static final int DISTANCE_Y_CANCEL = 50;

	/**
	 * Seconds; read when a recording starts, so a change applies to the next one.
	 */
	private int mMaxTime = 60;
	private boolean isRecording;
	private boolean wantToCancel;
	private long mStartTime;
	private String mFilePath;
	private MediaRecorder mRecorder;
	private Handler mHandler = new Handler();
	private AudioFinishRecorderListener mFinishListener;
	private AudioIsRecordingListener mRecordingListener;

	/**
	 * Posted on start and removed in finishRecord, so it only fires while that recording is still
	 * running.
	 */
	private Runnable mMaxTimeRunnable = new Runnable() {
		@Override
		public void run() {
			// 达到最长时间，自动结束录音
			if (isRecording) {
				finishRecord(false);
			}
		}
	};

	public AudioRecordButton(Context context) {
		this(context, null);
	}

	public AudioRecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				startRecord();
				return true;
			}
		});
	}

	/** 最长录音时间（秒） */
	public void setMaxTime(int seconds) {
		mMaxTime = seconds;
	}

	public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
		mFinishListener = listener;
	}

	public void setAudioIsRecordingListener(AudioIsRecordingListener listener) {
		mRecordingListener = listener;
	}

	private void startRecord() {
		File dir = new File(AUDIO_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// A new UUID name for each recording, so earlier clips are not overwritten.
		mFilePath = new File(dir, UUID.randomUUID().toString() + ".amr").getAbsolutePath();
		try {
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(mFilePath);
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			Log.e("AudioRecordButton", "录音启动失败", e);
			releaseRecorder();
			new File(mFilePath).delete();
			if (mRecordingListener != null) {
				mRecordingListener.onRecording(0);
			}
			return;
		}
		isRecording = true;
		wantToCancel = false;
		mStartTime = System.currentTimeMillis();
		sendState(3);
		// e.g. the default 60 s becomes 60000 ms.
		mHandler.postDelayed(mMaxTimeRunnable, mMaxTime * 1000L);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (isRecording) {
				float density = getResources().getDisplayMetrics().density;
				// Event y is relative to the button's top, so cancelling needs the finger more
				// than 50 dp above it, e.g. y < -150 px at density 3; moving back down clears the
				// flag.
				wantToCancel = event.getY() < -DISTANCE_Y_CANCEL * density;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isRecording) {
				finishRecord(wantToCancel);
			}
			break;
		// A gesture the system cancels is always treated as a user cancel.
		case MotionEvent.ACTION_CANCEL:
			if (isRecording) {
				finishRecord(true);
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	private void finishRecord(boolean cancel) {
		// Cleared first, with the timeout removed, so the timeout and a later ACTION_UP cannot end
		// the same recording twice.
		isRecording = false;
		mHandler.removeCallbacks(mMaxTimeRunnable);
		// Measured before the recorder stops, e.g. releasing after 800 ms gives 0.8 s, below
		// MIN_TIME, so the file is dropped with state 1.
		float seconds = (System.currentTimeMillis() - mStartTime) / 1000f;
		releaseRecorder();
		if (cancel) {
			new File(mFilePath).delete();
			sendState(4);
			if (mRecordingListener != null) {
				mRecordingListener.onRecording(2);
			}
		} else if (seconds < MIN_TIME) {
			new File(mFilePath).delete();
			sendState(1);
			if (mRecordingListener != null) {
				mRecordingListener.onRecording(0);
			}
		} else {
			sendState(4);
			if (mFinishListener != null) {
				mFinishListener.onFinished(seconds, mFilePath);
			}
		}
	}

	private void releaseRecorder() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				// 未录到数据时stop会抛出异常
				Log.e("AudioRecordButton", "录音停止失败", e);
			}
			// Release runs even when stop failed, and the field is nulled so a second call does
			// nothing.
			mRecorder.release();
			mRecorder = null;
		}
	}

	/**
	 * An implicit broadcast: any receiver registered for ACTION gets the state.
	 */
	private void sendState(int state) {
		Intent intent = new Intent();
		intent.setAction(ACTION);
		intent.putExtra("state", state);
		getContext().sendBroadcast(intent);
	}

	public interface AudioFinishRecorderListener {
		void onFinished(float seconds, String filePath);
	}

	public interface AudioIsRecordingListener {
		void onRecording(int recordStatus);
	}
}
