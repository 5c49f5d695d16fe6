// Stand-in for the maker's media player library (com.jalnorio.mediaplayer): a framework Fragment showing the player's video with a small controller.
package com.jalnorio.mediaplayer;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * The video surface with a controller (play/pause, full screen) that a tap on the video shows or
 * hides. With cellular access switched off, playback is paused while the device is on a mobile
 * network.
 */
public class JalnorioMediaPlayerFragment extends Fragment {

    public interface FullScreenHandler {
        boolean isFullScreen();

        void toggleFullScreen();
    }

    public interface ControllerViewHideShowListener {
        void onHideMediaController();

        void onShowMediaController();
    }

    private final JalnorioMediaPlayer mediaPlayer = new JalnorioMediaPlayer();
    private boolean allowsCellularAccess = true;
    private FullScreenHandler fullScreenHandler;
    private ControllerViewHideShowListener controllerListener;
    private View controller;
    private Button playPause;

    public JalnorioMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public boolean getAllowsCellularAccess() {
        return allowsCellularAccess;
    }

    public void setAllowsCellularAccess(boolean allows) {
        allowsCellularAccess = allows;
        pauseIfCellularForbidden();
    }

    public void setFullScreenHandler(FullScreenHandler handler) {
        fullScreenHandler = handler;
    }

    public void setControllerViewHideShowListener(ControllerViewHideShowListener listener) {
        controllerListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        SurfaceView surface = new SurfaceView(context);
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mediaPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mediaPlayer.setDisplay(null);
            }
        });
        root.addView(surface, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        LinearLayout bar = new LinearLayout(context);
        playPause = new Button(context);
        playPause.setText("暂停");
        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Started) {
                    mediaPlayer.pause();
                } else if (!pauseIfCellularForbidden()) {
                    mediaPlayer.start();
                }
            }
        });
        Button fullScreen = new Button(context);
        fullScreen.setText("全屏");
        fullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullScreenHandler != null) {
                    fullScreenHandler.toggleFullScreen();
                }
            }
        });
        bar.addView(playPause);
        bar.addView(fullScreen);
        controller = bar;
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean show = controller.getVisibility() != View.VISIBLE;
                controller.setVisibility(show ? View.VISIBLE : View.GONE);
                if (controllerListener != null) {
                    if (show) {
                        controllerListener.onShowMediaController();
                    } else {
                        controllerListener.onHideMediaController();
                    }
                }
            }
        });
        mediaPlayer.addListener(new JalnorioMediaPlayer.Listener() {
            @Override
            public void onPlaybackStateChange(JalnorioMediaPlayer player) {
                JalnorioMediaPlayer.PlayerState state = player.getPlaybackState();
                playPause.setText(state == JalnorioMediaPlayer.PlayerState.Started ? "暂停" : "播放");
                if (state == JalnorioMediaPlayer.PlayerState.Started) {
                    pauseIfCellularForbidden();
                } else if (state == JalnorioMediaPlayer.PlayerState.Error && getActivity() != null) {
                    Toast.makeText(getActivity(), "视频播放失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSubtitle(JalnorioMediaPlayer player, String sub) {
            }

            @Override
            public void onVideoSizeChanged(JalnorioMediaPlayer player) {
            }
        });
        return root;
    }

    /** Pauses playback if cellular access is off and the device is on a mobile network. */
    private boolean pauseIfCellularForbidden() {
        if (allowsCellularAccess || getActivity() == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return false;
        }
        mediaPlayer.pause();
        Toast.makeText(getActivity(), "当前为移动网络，已暂停播放", Toast.LENGTH_SHORT).show();
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        mediaPlayer.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
    }
}
