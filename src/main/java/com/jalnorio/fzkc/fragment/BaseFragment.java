/*
 * Base for the app's fragments. It keeps the attached activity, looks up views in the fragment's
 * root view, and sends clicks on registered views to one onClick that subclasses override. It
 * checks the network through BaseActivity.
 */
package com.jalnorio.fzkc.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.jalnorio.fzkc.base.BaseActivity;

import java.text.SimpleDateFormat;

import cn.finalteam.okhttpfinal.HttpCycleContext;

/**
 * 碎片基类：在根视图里查找控件、批量注册点击、网络判断
 */
public class BaseFragment extends Fragment implements View.OnClickListener, HttpCycleContext {

    /**
     * Shared by subclasses for formatting times as year-month-day hour:minute:second.
     */
    protected SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    protected Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * 在 onCreateView 返回的根视图中查找
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // getView() is null before onCreateView returns and after onDestroyView, so call this in
        // between, e.g. from onActivityCreated.
        return (T) getView().findViewById(id);
    }

    public void setOnClickListener(int... ids) {
        for (int id : ids) {
            // Each id must exist in the root view. Every registered click then reaches this
            // fragment's onClick.
            getView().findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
    }

    public boolean isNetworkConnected() {
        return BaseActivity.isNetworkConnected(getActivity());
    }
}
