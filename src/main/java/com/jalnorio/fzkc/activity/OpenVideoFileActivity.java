/*
 * Plays a downloaded video file from external storage in a VideoView and keeps the screen on. The
 * "url" extra is a file name, and the "sourse_file" flag selects which download folder it is read
 * from. A custom media controller ties the title bar to the controls, so the back button is
 * visible only while they are.
 */
package com.jalnorio.fzkc.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.base.BaseActivity;

public class OpenVideoFileActivity extends BaseActivity {
    private String url;
    private ImageView back;
    private RelativeLayout titleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_local_videoplayer);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        back = (ImageView) findView(R.id.back);
        titleLayout = (RelativeLayout) findView(R.id.titl_yout);
        VideoView videoView = (VideoView) findView(R.id.videoView);
        url = getIntent().getStringExtra("url");
        // Defaults to false, so without the extra "a.mp4" is read from <external
        // storage>/download_file/a.mp4 rather than sourse_download.
        boolean sourse = getIntent().getBooleanExtra("sourse_file",false);
        Uri uri = Uri.parse(Environment.getExternalStorageDirectory().getPath()+ "/download_file/" + url);
        Uri sourseUri = Uri.parse(Environment.getExternalStorageDirectory().getPath()+ "/sourse_download/" + url);
        Uri mUri = sourse?sourseUri:uri;
        MediaController mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(mUri);
        videoView.start();
        // This controller replaces the one set above. show(0) ignores the requested timeout and
        // keeps the controls up until hide() is called, and the title bar follows each change.
        videoView.setMediaController(new MediaController(this) {
            @Override
            public void show(int timeout) {
                titleLayout.setVisibility(View.VISIBLE);
                super.show(0);
            }

            @Override
            public void hide() {
                titleLayout.setVisibility(View.GONE);
                super.hide();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
