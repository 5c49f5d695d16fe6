/*
 * Shows a scanned address in a WebView, with a title bar and a progress bar. onCreate reads the
 * "url" and "title" extras and runs a substring check on the address. It then binds the views and
 * calls initWeb, which configures the WebView, starts the load and attaches the clients. Those
 * clients keep navigation inside the same view and drive the progress bar. onDestroy stops the
 * WebView, detaches it and destroys it.
 */
package com.jalnorio.fzkc.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.base.BaseActivity;
import com.jalnorio.fzkc.utils.DialogUtil;
import com.jalnorio.fzkc.view.CustomDialog;

public class FileDetailWebViewActivity extends BaseActivity {

    /**
     * Parent container of the WebView; onDestroy removes the WebView from it before destroying it.
     */
    private LinearLayout webViewPlaceholder;
    private WebView webView;// 加载web网页的
    private ProgressBar pg1;
    private String url;
    private TextView title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_detail_webview);
        DialogUtil.closeProgressDialog();
        webViewPlaceholder = (LinearLayout) findViewById(R.id.webviewRelativeLayout);
        url = getIntent().getStringExtra("url");
        // The text counts as a web address if any of these substrings appears anywhere in it, so
        // "abc.cn" passes while "12345" gets the dialog. The dialog does not stop the rest of
        // onCreate: the views are still set up and the text is still loaded, and only the button
        // closes the screen.
        if (!url.contains("http") && !url.contains("www") && !url.contains("com") && !url.contains("net") && !url.contains("cn") && !url.contains("org")) {//是系统未存放二维码时的错误提示url
            CustomDialog.Builder builder = new CustomDialog.Builder(FileDetailWebViewActivity.this);
            builder.setMessage("无法识别的二维码!!");
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            builder.create().show();
        }
        pg1 = (ProgressBar) findViewById(R.id.progressBar1);
        webView = (WebView) findViewById(R.id.webView);
        title = (TextView) findView(R.id.titleTv);
        // A non-empty "title" extra is shown as given; null or empty falls back to the default
        // scan-result title.
        String titleStr = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(titleStr)) {
            title.setText(titleStr);
        } else {
            title.setText("扫描结果");
        }
        setOnClickListener(R.id.back);
        initWeb();
    }


    @Override
    public void onDestroy() {
        // The WebView is stopped and taken out of its parent before destroy(), and
        // super.onDestroy() runs last.
        webView.stopLoading();
        webViewPlaceholder.removeView(webView);
        webView.removeAllViews();
        webView.destroy();
        super.onDestroy();
    }

    /**
     * 初始化控件
     */
    private void initWeb() {
        // JavaScript and script-opened windows are enabled, while file access from the page and
        // from file URLs stays off.
        WebSettings setting = webView.getSettings();
        setting.setSaveFormData(true);
        setting.setLoadsImagesAutomatically(true);
        setting.setSupportMultipleWindows(true);
        setting.setAllowFileAccess(false);
        setting.setAllowFileAccessFromFileURLs(false);
        setting.setAllowUniversalAccessFromFileURLs(false);
        setting.setPluginState(WebSettings.PluginState.ON);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setUseWideViewPort(false);
        setting.setLoadWithOverviewMode(true);
        setting.setJavaScriptEnabled(true);
        setting.setBuiltInZoomControls(true);
        setting.setDefaultTextEncodingName("utf-8");
        // The load starts before the two clients below are attached.
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Here url is the activity field, the original extra, not failingUrl, so the toast
                // depends only on the starting address failing the same substring test as in
                // onCreate.
                if (!url.contains("http") && !url.contains("www") && !url.contains("com") && !url.contains("net") && !url.contains("cn") && !url.contains("org")) {//是系统未存放二维码时的错误提示url
                    Toast.makeText(FileDetailWebViewActivity.this, "无法识别的二维码!!", Toast.LENGTH_LONG).show();
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    pg1.setVisibility(View.GONE);
                } else {
                    pg1.setVisibility(View.VISIBLE);
                    pg1.setProgress(newProgress);
                }
            }


        });
    }
}
