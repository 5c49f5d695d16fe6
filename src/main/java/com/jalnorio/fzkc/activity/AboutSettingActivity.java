/*
 * Screen that shows either an about page or a feedback form, depending on the "key" extra it is
 * started with. In feedback mode the trimmed text is URL-encoded and passed to checkFeedback. That
 * method posts a check request and, only when it succeeds, calls addFeedback to post the answer.
 * Both requests carry the login token of the user held by MyApplication. A successful submission
 * closes the screen, and each destroy then starts SettingActivity.
 */
package com.jalnorio.fzkc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.fzkc.BaseConfig;
import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.base.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AboutSettingActivity extends BaseActivity  {
    private TextView title;
    private EditText opinion;
    private TextView save;
    private TextView txtPrivate;
    private LinearLayout opinion_layout;
    private TextView versions;
    /**
     * Intent extra: "about_us" selects the about page and any other value selects the feedback
     * form; it must be non-null because equals is called on it.
     */
    private String key;
    private String versionName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.layout_about_setting);
        setFinishOnTouchOutside(false);
        initView();
    }

    private void initView() {
        title = (TextView) findView(R.id.title);
        opinion = (EditText) findView(R.id.opinion);
        save = (TextView) findView(R.id.save);
        txtPrivate = (TextView)findView(R.id.txt_private);
        opinion_layout = (LinearLayout) findView(R.id.opinion_layout);
        versions = (TextView)findView(R.id.versions) ;
        key = getIntent().getStringExtra("key");
        versionName = getIntent().getStringExtra("version");
        setOnClickListener(R.id.back,R.id.save,R.id.txt_private);
        if (key.equals("about_us")) {
            save.setVisibility(View.GONE);
            opinion_layout.setVisibility(View.GONE);
            title.setText("关于我们");
            versions.setText("Version  "+versionName);
            findView(R.id.about_us).setVisibility(View.VISIBLE);
        } else {
            opinion_layout.setVisibility(View.VISIBLE);
            findView(R.id.about_us).setVisibility(View.GONE);
            title.setText("反馈意见");
        }
                // Clears the placeholder while the field has focus and puts it back on blur only
                // when the text is empty or whitespace only.
                opinion.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            opinion.setHint(null);
                        } else {
                            if (opinion.getText().toString().trim().equals("")) {
                                opinion.setHint("   输入您的建议......");
                            }
                        }
                    }
                });
    }



    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.cancel:
                finish();
                break;
            case R.id.save:
                // Trimmed first, so input of only spaces counts as empty and shows the
                // empty-feedback toast instead of sending anything.
                final String content = opinion.getText().toString().trim();
                if (!"".equals(content)) {
                    // Falls back to the raw text if encoding throws; Java guarantees UTF-8
                    // support, so the encoded form is what normally gets sent.
                    String content1 = content;
                    try {
                        content1 = URLEncoder.encode(content, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    checkFeedback(content1);
                } else {
                    Toast.makeText(getBaseContext(), "返馈意见不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.txt_private:
                Intent intent = new Intent(this,WebViewActivity.class);
                // Opens the privacy page inside WebViewActivity, which takes the address from the
                // "url" extra.
                String url = "https://main.campus.example/flipclass/privacy.jsp";
                intent.putExtra("url",url);
                startActivity(intent);
                break;
        }
    }

    /**
     * The response body of the check call is not inspected: any onSuccess leads straight to
     * addFeedback, and a failure only shows a network toast, so nothing is posted.
     */
    private void checkFeedback(final String content) {//检测网络判断

            RequestParams params = new RequestParams(this);
            // The same token is sent twice, once as a header and once as a form field.
            params.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
            params.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
            HttpRequest.post(BaseConfig.BASE_URL + "/feedback/checkFeedback", params, new JsonHttpRequestCallback() {
                @Override
                protected void onSuccess(JSONObject jsonObject) {
                    super.onSuccess(jsonObject);
                    try {
                        // Chaining here means the answer is posted only after the check request
                        // has succeeded.
                        addFeedback(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                @Override
                public void onFailure(int errorCode, String msg) {
                    super.onFailure(errorCode, msg);
                    Toast.makeText(getBaseContext(), "请检查网络是否连接", Toast.LENGTH_SHORT).show();
                }
            });
    }

    private void addFeedback(String content) {
        RequestParams params = new RequestParams(this);
        params.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
        params.addFormDataPart("answer", content);
        // Sends a fixed version label rather than the versionName extra shown on the about page.
        params.addFormDataPart("version", "version03");
        HttpRequest.post(BaseConfig.BASE_URL + "/feedback/addFeedback", params, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    Toast.makeText(getBaseContext(), "您的建议已收到，我们会继续努力！", Toast.LENGTH_SHORT).show();
                    // finish() leads to onDestroy, which opens SettingActivity.
                    finish();
                } catch (Exception e) {
                    // Reached only if showing the toast or finishing throws.
                    Toast.makeText(getBaseContext(), "反馈建议失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }


            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                Toast.makeText(getBaseContext(), "请检查网络是否连接", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, so SettingActivity is started whether the screen closed after
        // feedback, through back navigation or otherwise.
        Intent intent = new Intent(this,SettingActivity.class);
        startActivity(intent);
    }
}
