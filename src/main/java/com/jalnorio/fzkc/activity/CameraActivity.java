/*
 * Plays one local video and keeps the screen on while it plays. The title bar is tied to the media
 * controller: it appears when the controls show and disappears when they hide.
 */
package com.jalnorio.fzkc.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.base.BaseActivity;

/**
 * 播放本地视频（录制或选择的作答、回复视频），extra "url" 为视频文件的完整路径
 */
public class CameraActivity extends BaseActivity {
    private RelativeLayout titleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_local_videoplayer);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        titleLayout = (RelativeLayout) findView(R.id.titl_yout);
        VideoView videoView = (VideoView) findView(R.id.videoView);
        videoView.setMediaController(new MediaController(this) {
            @Override
            public void show(int timeout) {
                titleLayout.setVisibility(View.VISIBLE);
                // Passing 0 instead of timeout keeps the controls, and with them the title bar, on
                // screen until hide() is called, instead of letting them auto-hide after the
                // timeout.
                super.show(0);
            }

            @Override
            public void hide() {
                // Hiding the title here keeps it in step with the controls whichever way they are
                // dismissed.
                titleLayout.setVisibility(View.GONE);
                super.hide();
            }
        });
        videoView.setVideoPath(getIntent().getStringExtra("url"));
        videoView.start();
        setOnClickListener(R.id.back);
    }
}
