// Stand-in for Tencent LiteAV (com.tencent.rtmp): a live stream player over android.media.MediaPlayer.
package com.tencent.rtmp;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Plays the URL with android.media.MediaPlayer in the player view and reports play events to the
 * listener on the main thread: 2004 when playing, 2003 at the first video frame, 2006 at the end,
 * -2301 when the stream cannot be played. A play session lasts from startPlay to stopPlay.
 */
public class TXLivePlayer {

    private static final int EVT_RENDER_FIRST_FRAME = 2003;
    private static final int EVT_PLAY_BEGIN = 2004;
    private static final int EVT_PLAY_END = 2006;
    private static final int ERR_NET_DISCONNECT = -2301;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TXLivePlayConfig config;
    private TXCloudVideoView playerView;
    private int renderMode;
    private ITXLivePlayListener listener;
    private MediaPlayer mediaPlayer;
    private boolean playing;
    private boolean paused;

    public TXLivePlayer(Context context) {
    }

    public void setConfig(TXLivePlayConfig config) {
        this.config = config;
    }

    public void setPlayerView(TXCloudVideoView view) {
        playerView = view;
        if (view != null) {
            view.setRenderMode(renderMode);
        }
    }

    /** 0: the video fills the view (cropped); 1: the whole video fits in the view. */
    public void setRenderMode(int mode) {
        renderMode = mode;
        if (playerView != null) {
            playerView.setRenderMode(mode);
        }
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    /** Returns 0 when the stream is being opened, -1 for an empty URL. */
    public int startPlay(String url, int type) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        stopPlay(true);
        playing = true;
        paused = false;
        final MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                if (mp != mediaPlayer) return;
                if (!paused) {
                    mp.start();
                }
                event(EVT_PLAY_BEGIN, "视频播放开始");
            }
        });
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer player, int what, int extra) {
                if (mp == mediaPlayer && what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    event(EVT_RENDER_FIRST_FRAME, "渲染首个视频数据包");
                }
                return false;
            }
        });
        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
                if (playerView != null) {
                    playerView.setVideoSize(width, height);
                }
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                if (mp == mediaPlayer) event(EVT_PLAY_END, "视频播放结束");
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                // Every MediaPlayer error is reported as -2301 in this stub, whatever its cause;
                // in LiteAV that code means the network connection was lost and the player's
                // reconnect attempts failed.
                if (mp == mediaPlayer) event(ERR_NET_DISCONNECT, "网络断连，无法播放");
                return true;
            }
        });
        try {
            mp.setDataSource(url);
            SurfaceHolder holder = playerView == null ? null : playerView.getHolder();
            if (holder != null) {
                mp.setDisplay(holder);
            }
            mp.prepareAsync();
        } catch (Exception e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mp == mediaPlayer) event(ERR_NET_DISCONNECT, "网络断连，无法播放");
                }
            });
        }
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void pause() {
        paused = true;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.pause();
            } catch (IllegalStateException e) {
                // still preparing: it will not start
            }
        }
    }

    public void resume() {
        paused = false;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.start();
            } catch (IllegalStateException e) {
                // still preparing: it starts once prepared
            }
        }
    }

    /**
     * clearLastFrame is ignored in this stub; in LiteAV passing false keeps the last video frame
     * on screen after the stream stops.
     */
    public int stopPlay(boolean clearLastFrame) {
        playing = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        return 0;
    }

    private void event(int event, String msg) {
        if (listener != null) {
            Bundle bundle = new Bundle();
            bundle.putString("EVT_MSG", msg);
            listener.onPlayEvent(event, bundle);
        }
    }
}
