/*
 * Plays a video URL from the intent in a player fragment taken from the layout, with buttons to
 * toggle cellular access and to choose a playback rate. The activity is both the fragment's
 * full-screen handler and its controller show/hide listener. toggleFullScreen requests an
 * orientation and switches the fullscreen window flag, and onConfigurationChanged calls
 * adjustVideoView to resize the player. Landscape counts as full screen, and portrait uses a fixed
 * pixel height. The title view follows the controller's visibility, and the activity is kept in
 * the application's activity list while it lives.
 */
package com.jalnorio.fzkc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.R;
import com.jalnorio.mediaplayer.JalnorioMediaPlayer;
import com.jalnorio.mediaplayer.JalnorioMediaPlayerFragment;

import java.net.URLDecoder;

/**
 * Plays the "videoURL" extra in the layout's JalnorioMediaPlayerFragment. Landscape fills the screen
 * and portrait uses a fixed height.
 */
public class VideoPlayerActivity11 extends Activity
        implements JalnorioMediaPlayerFragment.FullScreenHandler,
        JalnorioMediaPlayerFragment.ControllerViewHideShowListener {
    /**
     * Looked up once in onCreate; its player is shared by every listener below.
     */
    JalnorioMediaPlayerFragment demo_fragment;
    JalnorioMediaPlayer player;
    View titleView;
    Button changeNet;
    Button cahngePlayBackRate;
    TextView mNetworkInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_videoplayer);
        MyApplication.getInstance().addActivity(this);
        // The fragment must exist in the layout just set. adjustVideoView reads the fragment's
        // view, so it runs only after this lookup.
        demo_fragment = (JalnorioMediaPlayerFragment) getFragmentManager().findFragmentById(R.id.videoplayer);
        player = demo_fragment.getMediaPlayer();
        // 调整视频view的大小
        adjustVideoView();
        // 获取能够隐藏显示的视图
        titleView = (View) findViewById(R.id.titleView);

        //切换网络
        changeNet = (Button) findViewById(R.id.chang_net);
        changeNet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the fragment's cellular-access flag and sets the button text to describe
                // the new setting.
                if (demo_fragment.getAllowsCellularAccess()) {
                    demo_fragment.setAllowsCellularAccess(false);
                    changeNet.setText("只允许wifi观看");
                } else {
                    demo_fragment.setAllowsCellularAccess(true);
                    changeNet.setText("允许移动网络观看");
                }
            }
        });


        cahngePlayBackRate = (Button) findViewById(R.id.chang_playback_rate);
        cahngePlayBackRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(VideoPlayerActivity11.this, 5);
                builder.setTitle(null);
                // rates and items share indices, so the tapped position picks both the rate and
                // the button label. Labels come from double-to-string conversion, for example
                // "1.0X" and "0.25X".
                final double rates[] = {0.25, 0.5, 1, 1.5, 2, 3, 4};
                final String items[] = new String[rates.length];
                for (int i = 0; i < rates.length; i++) {
                    items[i] = rates[i] + "X";
                }
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        double rate = rates[which];
                        player.setPlayBackRate(rate);
                        cahngePlayBackRate.setText(items[which]);
                    }
                });
                builder.show();
            }
        });


        mNetworkInfo = (TextView) findViewById(R.id.network_info);


        demo_fragment.setFullScreenHandler(this);
        demo_fragment.setControllerViewHideShowListener(this);

        // 获取传输过来的参数
        String videoURL = getIntent().getStringExtra("videoURL");
        // Each '+' is turned into "%20" and that encoded URL is set first. The URL-decoded form
        // then replaces it, so "a+b" ends as "a b". If decoding throws, the encoded source set
        // first remains.
        if (videoURL != null && videoURL.contains("+")) {
            videoURL = videoURL.replace("+", "%20");
        }
        // 设置网络媒体播放源
        player.setDataSource(videoURL);
        try {
            videoURL = URLDecoder.decode(videoURL, "utf-8");
            player.setDataSource(videoURL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Preparation starts from position 0 and runs asynchronously.
        player.seekTo(0);
        player.prepareAsync();

        /**
         * 监听播放状态，播放结束后回到开头并暂停
         * */
        player.addListener(new JalnorioMediaPlayer.Listener() {
            // On completion the player seeks back to 0 and pauses; every other state change is
            // ignored.
            @Override
            public void onPlaybackStateChange(JalnorioMediaPlayer mediaPlayer) {
                JalnorioMediaPlayer.PlayerState state = mediaPlayer.getPlaybackState();
                switch (state) {
                    case PlaybackCompleted:
                        // Do UI updates for video end
                        player.seekTo(0);
                        player.pause();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onVideoSizeChanged(JalnorioMediaPlayer player) {
                // The size and subtitle callbacks only print the current playback state to
                // standard output.
                JalnorioMediaPlayer.PlayerState state = player.getPlaybackState();
                System.out.print(state);
            }

            @Override
            public void onSubtitle(JalnorioMediaPlayer player, String sub) {
                JalnorioMediaPlayer.PlayerState state = player.getPlaybackState();
                System.out.print(state);
            }
        });
        // 添加返回事件
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /*
    调整视频view的大小
     **/
    void adjustVideoView() {
        // Landscape sets the fullscreen flag and fills the parent's height. Portrait clears the
        // flag and sets a fixed 405-pixel height, whatever the screen width.
        if (isFullScreen()) {
            //全屏的情况
            // 设置全屏，及去掉先有的标题栏和状态栏
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            ViewGroup.LayoutParams lparams2 = demo_fragment.getView().getLayoutParams();

            lparams2.height = ViewGroup.LayoutParams.MATCH_PARENT;

            demo_fragment.getView().setLayoutParams(lparams2);
        } else {
            // 清除全屏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ViewGroup.LayoutParams lparams2 = demo_fragment.getView().getLayoutParams();
            lparams2.height = 405;

            demo_fragment.getView().setLayoutParams(lparams2);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies the sizing again after each configuration change, including rotations requested
        // by toggleFullScreen.
        adjustVideoView();
    }

    @Override
    public boolean isFullScreen() {
        // Full screen is derived from the current orientation, so this always matches the device's
        // actual rotation.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void toggleFullScreen() {
        // On SDK 17 and later the USER_ orientation variants are requested, which respect the
        // user's rotation preference; older versions get the fixed orientations. The resize itself
        // happens in onConfigurationChanged.
        if (isFullScreen()) {
            if (Build.VERSION.SDK_INT >= 17)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
            else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // 清除全屏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            if (Build.VERSION.SDK_INT >= 17)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
            else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // 设置全屏，及去掉先有的标题栏和状态栏
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }
    }

    /**
     * The null checks cover a controller callback that arrives before titleView is assigned.
     */
    @Override
    public void onHideMediaController() {
        // 隐藏掉view
        if (titleView != null) titleView.setVisibility(View.GONE);
    }

    @Override
    public void onShowMediaController() {
        // 显示出view
        if (titleView != null) titleView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the activity from the application's list once it is destroyed.
        MyApplication.getInstance().removeTopActivity(this);
    }
}
