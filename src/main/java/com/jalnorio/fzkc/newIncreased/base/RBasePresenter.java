/*
 * Base presenter that keeps the view and collects the Rx subscriptions it starts, disposing all of
 * them in onDestory.
 */
package com.jalnorio.fzkc.newIncreased.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 持有视图和本页面的订阅，onDestory 时取消全部订阅
 */
public class RBasePresenter<V extends IRBaseView> implements IRBasePresenter {

    protected V mView;
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public RBasePresenter(V view) {
        this.mView = view;
    }

    protected void addSubscription(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestory() {
        // clear disposes every collected subscription but keeps the container usable, so later
        // addSubscription calls still work.
        mCompositeDisposable.clear();
    }
}
