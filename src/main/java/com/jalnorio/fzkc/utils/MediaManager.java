/*
 * Plays voice clips through one static MediaPlayer and can show progress on a RoundProgressBar.
 * Every playSound first calls release, so a new clip stops the old one and its timer. The timer
 * task reads the player on a Timer thread and posts progress to the main thread through
 * mainHandler. The completion callback runs on normal end, after a playback error and after a
 * failed start, so callers can reset their UI in one place.
 */
package com.jalnorio.fzkc.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.jalnorio.fzkc.view.RoundProgressBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 语音播放：全局只有一个MediaPlayer，新的播放先释放旧的
 */
public class MediaManager {

    private static MediaPlayer mMediaPlayer;

    /** 播放进度的计时器，播放结束或释放时取消 */
    public static Timer mTimer;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void playSound(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
        playSound(null, filePath, onCompletionListener);
    }

    /**
     * 播放本地文件或网址，bar不为空时用它显示播放进度（0-100）；出错时也回调播放结束
     */
    public static void playSound(final RoundProgressBar bar, String filePath,
                                 final MediaPlayer.OnCompletionListener onCompletionListener) {
        release();
        final MediaPlayer player = new MediaPlayer();
        mMediaPlayer = player;
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // 返回false，随后回调onCompletion
                return false;
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                cancelTimer();
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(mp);
                }
            }
        });
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(filePath);
            // prepare blocks until the source is ready, which for a URL means network I/O on the
            // calling thread.
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            release();
            if (onCompletionListener != null) {
                // Posted so that this callback runs on the main thread; the player it receives has
                // already been released.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onCompletionListener.onCompletion(player);
                    }
                });
            }
            return;
        }
        if (bar != null) {
            // Progress is a percentage, so the maximum is 100.
            bar.setMax(100);
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        // Stops reporting for a player that release or a newer playSound has
                        // replaced, while paused, and before the duration is known.
                        if (player != mMediaPlayer || !player.isPlaying() || player.getDuration() <= 0) {
                            return;
                        }
                        // Long arithmetic keeps the product from overflowing: position 3000 ms of
                        // 12000 ms gives 3000 * 100 / 12000 = 25.
                        final int progress = (int) (player.getCurrentPosition() * 100L / player.getDuration());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                bar.setProgress(progress);
                            }
                        });
                    } catch (IllegalStateException e) {
                        // 播放器已释放
                    }
                }
            }, 0, 100);
        }
    }

    public static synchronized boolean isPlaying() {
        try {
            // MediaPlayer.isPlaying throws IllegalStateException in some states, and that is
            // reported as not playing.
            return mMediaPlayer != null && mMediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public static synchronized void pause() {
        if (isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    /**
     * 停止并释放播放器和进度计时器
     */
    public static synchronized void release() {
        cancelTimer();
        // Clearing the field also makes a timer task that is still running see a different player
        // and stop posting.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private static void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
