/*
 * Turns the "URL" extra into the "url" and "title" extras read by FileDetailWebViewActivity, then
 * shows the page the same way.
 */
package com.jalnorio.fzkc.newIncreased.model.simpleWeb;

import android.os.Bundle;

import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.activity.FileDetailWebViewActivity;

/**
 * 网页播放视频（extra "URL"），同 FileDetailWebViewActivity
 */
public class SimpleWebActivity extends FileDetailWebViewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Done before super.onCreate so the extras are in place when the parent's onCreate runs.
        getIntent().putExtra("url", getIntent().getStringExtra("URL"));
        getIntent().putExtra("title", getString(R.string.screens_video_title));
        super.onCreate(savedInstanceState);
    }
}
