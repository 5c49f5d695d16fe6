/*
 * Lazily created singleton over one SharedPreferences file that holds three boolean flags, each
 * false until set.
 */
package com.jalnorio.fzkc.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnorio.fzkc.MyApplication;

/**
 * 应用标志位：自动登录、已登录、一次性提示
 */
public class CommonSP {

    private static final String SP_NAME = "common_sp";
    private static final String KEY_AUTO_LOGIN = "auto_login";
    private static final String KEY_IS_LOGIN = "is_login";
    private static final String KEY_HINT = "hint";

    private static CommonSP instance;
    private SharedPreferences sp;

    private CommonSP() {
        // Needs MyApplication.getInstance() to be ready when getInstance is first called.
        sp = MyApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads calling first cannot create two instances.
     */
    public static synchronized CommonSP getInstance() {
        if (instance == null) {
            instance = new CommonSP();
        }
        return instance;
    }

    public boolean isAutoLogin() {
        return sp.getBoolean(KEY_AUTO_LOGIN, false);
    }

    public void setAutoLogin(boolean autoLogin) {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // read right after already sees the new value.
        sp.edit().putBoolean(KEY_AUTO_LOGIN, autoLogin).apply();
    }

    public boolean isLogin() {
        return sp.getBoolean(KEY_IS_LOGIN, false);
    }

    public void setIsLogin(boolean isLogin) {
        sp.edit().putBoolean(KEY_IS_LOGIN, isLogin).apply();
    }

    public boolean isHint() {
        return sp.getBoolean(KEY_HINT, false);
    }

    public void setHint(boolean hint) {
        sp.edit().putBoolean(KEY_HINT, hint).apply();
    }
}
