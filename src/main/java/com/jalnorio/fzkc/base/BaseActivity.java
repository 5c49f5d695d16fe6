/*
 * Every screen that extends this class gets shared helpers: typed view lookup, one click listener
 * for many ids, a network check, short toasts, title text and launching another screen by its
 * class. Each instance adds itself to the MyApplication singleton in onCreate and removes itself
 * in onDestroy. goHome relies on that shared list to finish every open screen. Permission results
 * also go on to XPermissionUtils, so callers that requested through it receive their outcome.
 */
package com.jalnorio.fzkc.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.beans.MyCourseVO;
import com.jalnorio.fzkc.utils.ToastUtil;
import com.jalnorio.fzkc.utils.XPermissionUtils;

import java.util.ArrayList;

/**
 * 页面基类：查找控件、批量注册点击、网络判断、提示，登记到 MyApplication.activityList
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener, MyHttpCycleContext {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        MyApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().removeTopActivity(this);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public void setOnClickListener(int... ids) {
        // Every id must exist in the current layout; otherwise findViewById gives null and this
        // call throws NullPointerException.
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * 标题栏的返回键关闭页面，其他点击由子类处理
     */
    @Override
    public void onClick(View v) {
        // A subclass that overrides onClick must call super to keep the back and left-title
        // behaviour.
        if (v.getId() == R.id.back || v.getId() == R.id.titleLeftTv) {
            finish();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    public boolean isNetworkConnected() {
        return isNetworkConnected(this);
    }

    public static boolean isNetworkConnected(Context context) {
        // Returns false when no network is active, because getActiveNetworkInfo then returns null.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void showToast(String msg) {
        ToastUtil.showToast(this, msg, Toast.LENGTH_SHORT);
    }

    /**
     * 关闭所有打开中的页面
     */
    public void goHome() {
        // Loops over a copy, so the shared list can change, for example when onDestroy removes an
        // entry, without disturbing the loop.
        for (Activity activity : new ArrayList<>(MyApplication.getInstance().activityList)) {
            activity.finish();
        }
    }

    /**
     * 页面所属的课程（课程页 CourseActivity、中转页 TransitActivity 给出），其他页面为 null
     */
    public MyCourseVO getCourseVo() {
        return null;
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * 标题栏：左侧文字（如"返回"）和标题
     */
    public void setTitle(String left, String title) {
        TextView leftTv = (TextView) findViewById(R.id.left_title);
        // The null checks let a layout without these title views call this method without effect.
        if (leftTv != null) {
            leftTv.setText(left);
        }
        TextView titleTv = (TextView) findViewById(R.id.title);
        if (titleTv != null) {
            titleTv.setText(title);
        }
    }

    /**
     * 页面内的碎片用 XPermissionUtils 申请权限，结果在这里交给它
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        XPermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
