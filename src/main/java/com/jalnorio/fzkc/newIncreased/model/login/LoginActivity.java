/*
 * Login screen that is also the entry point. On create it skips straight to the main screen when
 * both saved flags are set and a user is stored; otherwise it shows the form. A login checks the
 * fields and sends them to LoginPresenter while a progress dialog shows. The presenter answers
 * with loginSuccess or loginFailed, and both close the dialog. The school is picked in
 * SchoolSelectorActivity and comes back through onActivityResult.
 */
package com.jalnorio.fzkc.newIncreased.model.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.fzkc.BuildConfig;
import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.activity.MainActivity;
import com.jalnorio.fzkc.beans.UserInfo;
import com.jalnorio.fzkc.newIncreased.base.NewBaseActivity;
import com.jalnorio.fzkc.newIncreased.common.Config;
import com.jalnorio.fzkc.newIncreased.model.schoolSelector.SchoolSelectorActivity;
import com.jalnorio.fzkc.sp.CommonSP;
import com.jalnorio.fzkc.sp.CookiesSP;
import com.jalnorio.fzkc.utils.DialogUtil;
import com.jalnorio.fzkc.utils.HttpAgent;

import java.util.HashMap;

/**
 * 登录页（启动页）。上次登录未退出时直接进入主页面。
 */
public class LoginActivity extends NewBaseActivity<LoginPresenter> implements LoginContract.ILoginView {

    private EditText userNameEt;
    private EditText passwordEt;
    private TextView schoolTv;
    private String schoolId;
    private String schoolName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is created inside super.onCreate, even on the path that goes straight to
        // the main screen.
        super.onCreate(savedInstanceState);
        // 退出登录会清除这两个标志
        if (CommonSP.getInstance().isAutoLogin() && CommonSP.getInstance().isLogin()
                && CookiesSP.getCookies() != null) {
            // No layout is set on this path, so the view fields stay null; the activity finishes
            // at once.
            toMain();
            return;
        }
        setContentView(R.layout.activity_login);
        userNameEt = findView(R.id.login_user_name);
        passwordEt = findView(R.id.login_password);
        schoolTv = findView(R.id.login_school);
        setOnClickListener(R.id.login_btn, R.id.login_school);
    }

    @Override
    protected LoginPresenter getPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.login_school:
                Intent intent = new Intent(this, SchoolSelectorActivity.class);
                // The current choice is passed along so the selector can show it; both values are
                // null before the first pick.
                intent.putExtra(Config.NavigationExtraKey.FROM_MAIN_TO_SCHOOL_SELECTOR_ID, schoolId);
                intent.putExtra(Config.NavigationExtraKey.FROM_MAIN_TO_SCHOOL_SELECTOR_NAME, schoolName);
                startActivityForResult(intent, Config.RequestCode.TO_SCHOOL_SELECTOR);
                break;
            case R.id.login_btn:
                login();
                break;
        }
    }

    private void login() {
        String userName = userNameEt.getText().toString().trim();
        // The user name is trimmed but the password is not, so spaces in a password are kept.
        String password = passwordEt.getText().toString();
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            showToast("用户名和密码不能为空");
            return;
        }
        // schoolRequire is a build flag; when it is false, login can go ahead without a school.
        if (BuildConfig.schoolRequire && TextUtils.isEmpty(schoolId)) {
            showToast("请选择学校");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("userName", userName);
        map.put("password", password);
        // schoolId is sent only when a school was chosen.
        if (!TextUtils.isEmpty(schoolId)) {
            map.put("schoolId", schoolId);
        }
        DialogUtil.showProgressDialog(this, "正在登录...");
        mPresenter.login(map);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other result leaves the previous school unchanged.
        if (requestCode == Config.RequestCode.TO_SCHOOL_SELECTOR && resultCode == Config.ResultCode.SUCCESS
                && data != null) {
            schoolId = data.getStringExtra(Config.ResultExtraKey.FROM_SCHOOL_SELECTOR_ID);
            schoolName = data.getStringExtra(Config.ResultExtraKey.FROM_SCHOOL_SELECTOR_NAME);
            schoolTv.setText(schoolName);
        }
    }

    /**
     * {"object":{"success":true,"tips":"...","object":{用户}}}
     */
    @Override
    public void loginSuccess(JSONObject json) {
        DialogUtil.closeProgressDialog();
        JSONObject object = json.getJSONObject("object");
        // A missing object or success false counts as failure. The server's tips are shown when
        // they are not empty, else a default message.
        if (object == null || !object.getBooleanValue("success")) {
            String tips = object == null ? null : object.getString("tips");
            showToast(TextUtils.isEmpty(tips) ? "登录失败" : tips);
            return;
        }
        // The user is read from the inner object with Gson and kept in MyApplication. ApiClient
        // takes the loginToken header for later requests from there.
        UserInfo userInfo = HttpAgent.getGson().fromJson(object.getString("object"), UserInfo.class);
        MyApplication.setUser_2(userInfo);
        // These two flags, together with a stored user, let the next launch skip this screen.
        CommonSP.getInstance().setAutoLogin(true);
        CommonSP.getInstance().setIsLogin(true);
        toMain();
    }

    @Override
    public void loginFailed(String msg) {
        DialogUtil.closeProgressDialog();
        showToast(msg);
    }

    private void toMain() {
        startActivity(MainActivity.class);
        // Finishing removes the login screen from the back stack, so Back from the main screen
        // does not return here.
        finish();
    }
}
