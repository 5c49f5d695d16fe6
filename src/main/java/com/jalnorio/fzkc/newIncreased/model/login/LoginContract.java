/*
 * Declares the login request and the two view callbacks it ends in: loginSuccess with the server's
 * JSON reply, or loginFailed with a message.
 */
package com.jalnorio.fzkc.newIncreased.model.login;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.fzkc.newIncreased.base.IRBaseView;

import java.util.HashMap;

public class LoginContract {
    public interface ILoginView extends IRBaseView{
        public void loginFailed(String msg);
        public void loginSuccess(JSONObject json);
    }

    public interface ILoginPresenter{
        public void login(HashMap<String,String> map);
    }
}
