/*
 * Sends the login parameters through ApiFactory and forwards the JSON reply to the view,
 * registering the subscription with the base presenter.
 */
package com.jalnorio.fzkc.newIncreased.model.login;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.fzkc.newIncreased.base.RBasePresenter;
import com.jalnorio.fzkc.newIncreased.net.ApiFactory;

import io.reactivex.functions.Consumer;

import java.util.HashMap;

public class LoginPresenter extends RBasePresenter<LoginContract.ILoginView> implements LoginContract.ILoginPresenter {
    ApiFactory manage = new ApiFactory();
    public LoginPresenter(LoginContract.ILoginView view) {
        super(view);
    }

    @Override
    public void login(HashMap<String, String> map) {
        // The map is passed to ApiFactory unchanged; any error, whatever its cause, is reported
        // with the same fixed network-failure message.
        addSubscription(
                manage.login(map).subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject json) throws Exception {
                        // The JSON is forwarded without inspection; judging its content is left to
                        // the view.
                        mView.loginSuccess(json);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.loginFailed("网络连接失败");
                    }
                })
        );
    }
}
