/*
 * Base activity for the MVP screens. It creates the presenter from getPresenter right after the
 * base onCreate and tears it down in onDestroy. The common view callbacks are implemented with a
 * progress dialog and toasts.
 */
package com.jalnorio.fzkc.newIncreased.base;

import android.os.Bundle;

import com.jalnorio.fzkc.base.BaseActivity;
import com.jalnorio.fzkc.utils.DialogUtil;

/**
 * MVP 页面基类：onCreate 时由 getPresenter 创建表现层，onDestroy 时销毁它
 */
public abstract class NewBaseActivity<P extends IRBasePresenter> extends BaseActivity implements IRBaseView {

    protected P mPresenter;

    protected abstract P getPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so BaseActivity's own onCreate runs before the presenter
        // exists; subclasses can use mPresenter once their super.onCreate returns.
        mPresenter = getPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestory();
        }
    }

    @Override
    public void showViewLoading() {
        DialogUtil.showProgressDialog(this, "加载中...");
    }

    @Override
    public void showViewError(String errorInfo) {
        // Errors close the loading dialog; showMsg leaves it open.
        DialogUtil.closeProgressDialog();
        showToast(errorInfo);
    }

    @Override
    public void showMsg(String infoMsg) {
        showToast(infoMsg);
    }
}
