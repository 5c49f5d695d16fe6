// Stand-in for the maker's media player library (com.jalnorio.mediaplayer): a player over android.media.MediaPlayer.
package com.jalnorio.mediaplayer;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the data source with android.media.MediaPlayer and starts as soon as it is prepared.
 * State changes (and video size changes) go to the listeners. The proxy servers are not used: the
 * source is played directly.
 */
public class JalnorioMediaPlayer {

    public enum PlayerState {
        Idle, Initialized, Preparing, Prepared, Started, Paused, PlaybackCompleted, Stopped, Error
    }

    public interface Listener {
        void onPlaybackStateChange(JalnorioMediaPlayer player);

        void onSubtitle(JalnorioMediaPlayer player, String sub);

        void onVideoSizeChanged(JalnorioMediaPlayer player);
    }

    private final List<Listener> listeners = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private SurfaceHolder display;
    private String dataSource;
    private PlayerState state = PlayerState.Idle;
    private int pendingSeekMs = -1;
    private double playBackRate = 1;

    public void setDataSource(String url) {
        dataSource = url;
        setState(PlayerState.Initialized);
    }

    public void setServers(String[] servers) {
        // the stand-in plays the data source directly, without proxy servers
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public PlayerState getPlaybackState() {
        return state;
    }

    public void prepareAsync() {
        releasePlayer();
        final MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                setState(PlayerState.Prepared);
                if (pendingSeekMs >= 0) {
                    mp.seekTo(pendingSeekMs);
                    pendingSeekMs = -1;
                }
                start();
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                setState(PlayerState.PlaybackCompleted);
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                setState(PlayerState.Error);
                return true;
            }
        });
        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
                for (Listener l : new ArrayList<>(listeners)) {
                    l.onVideoSizeChanged(JalnorioMediaPlayer.this);
                }
            }
        });
        try {
            mp.setDataSource(dataSource);
            if (display != null) {
                mp.setDisplay(display);
            }
            mp.prepareAsync();
            setState(PlayerState.Preparing);
        } catch (Exception e) {
            setState(PlayerState.Error);
        }
    }

    public void start() {
        if (mediaPlayer != null && (state == PlayerState.Prepared || state == PlayerState.Paused
                || state == PlayerState.PlaybackCompleted)) {
            mediaPlayer.start();
            applyRate();
            setState(PlayerState.Started);
        }
    }

    public void pause() {
        if (mediaPlayer != null && (state == PlayerState.Started || state == PlayerState.PlaybackCompleted)) {
            mediaPlayer.pause();
            setState(PlayerState.Paused);
        }
    }

    public void seekTo(int ms) {
        if (mediaPlayer != null && (state == PlayerState.Prepared || state == PlayerState.Started
                || state == PlayerState.Paused || state == PlayerState.PlaybackCompleted)) {
            mediaPlayer.seekTo(ms);
        } else {
            pendingSeekMs = ms;
        }
    }

    public void setPlayBackRate(double rate) {
        playBackRate = rate;
        if (state == PlayerState.Started) {
            applyRate();
        }
    }

    private void applyRate() {
        try {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed((float) playBackRate));
        } catch (Exception e) {
            // the source does not allow another speed
        }
    }

    /** The surface the video is drawn on; null when it goes away. */
    void setDisplay(SurfaceHolder holder) {
        display = holder;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setDisplay(holder);
            } catch (Exception e) {
                // the player is being released
            }
        }
    }

    void release() {
        releasePlayer();
        setState(PlayerState.Stopped);
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void setState(PlayerState newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        for (Listener l : new ArrayList<>(listeners)) {
            l.onPlaybackStateChange(this);
        }
    }
}
