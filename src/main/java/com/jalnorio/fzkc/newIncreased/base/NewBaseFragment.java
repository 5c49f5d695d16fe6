/*
 * Base fragment for the MVP screens, mirroring the base activity. The presenter comes from
 * getPresenter after the base onCreate and is torn down in onDestroy. Loading, error and message
 * callbacks use the host activity for the dialog and toasts.
 */
package com.jalnorio.fzkc.newIncreased.base;

import android.os.Bundle;
import android.widget.Toast;

import com.jalnorio.fzkc.fragment.BaseFragment;
import com.jalnorio.fzkc.utils.DialogUtil;
import com.jalnorio.fzkc.utils.ToastUtil;

/**
 * MVP 碎片基类：onCreate 时由 getPresenter 创建表现层（可为 null），onDestroy 时销毁它
 */
public abstract class NewBaseFragment<P extends IRBasePresenter> extends BaseFragment implements IRBaseView {

    protected P mPresenter;

    protected abstract P getPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before any view exists, so the presenter must not touch fragment
        // views in its constructor.
        mPresenter = getPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because getPresenter may return null for fragments without a presenter.
        if (mPresenter != null) {
            mPresenter.onDestory();
        }
    }

    @Override
    public void showViewLoading() {
        // getActivity is null while the fragment is detached, so these callbacks belong between
        // attach and detach.
        DialogUtil.showProgressDialog(getActivity(), "加载中...");
    }

    @Override
    public void showViewError(String errorInfo) {
        DialogUtil.closeProgressDialog();
        ToastUtil.showToast(getActivity(), errorInfo, Toast.LENGTH_SHORT);
    }

    @Override
    public void showMsg(String infoMsg) {
        ToastUtil.showToast(getActivity(), infoMsg, Toast.LENGTH_SHORT);
    }
}
