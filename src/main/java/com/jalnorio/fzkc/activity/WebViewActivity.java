/*
 * Opens a web page through FileDetailWebViewActivity, filling in a default "title" extra before
 * the parent's onCreate runs.
 */
package com.jalnorio.fzkc.activity;

import android.os.Bundle;

import com.jalnorio.fzkc.R;

/**
 * 网页浏览（extra "url"），同 FileDetailWebViewActivity，默认标题"网页浏览"
 */
public class WebViewActivity extends FileDetailWebViewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any title passed by the caller, even an empty one, is kept; only a missing one is
        // replaced.
        if (getIntent().getStringExtra("title") == null) {
            getIntent().putExtra("title", getString(R.string.screens_web_title));
        }
        super.onCreate(savedInstanceState);
    }
}
