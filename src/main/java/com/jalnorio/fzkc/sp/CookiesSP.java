/*
 * Saves the logged-in user as JSON in its own SharedPreferences file and reads it back, so it
 * survives a restart.
 */
package com.jalnorio.fzkc.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.beans.UserInfo;
import com.jalnorio.fzkc.newIncreased.app.GZW;
import com.jalnorio.fzkc.utils.HttpAgent;

/**
 * 保存登录用户（loginToken、uniqueId 等），应用重启后仍可取回
 */
public class CookiesSP {

    private static SharedPreferences getSP() {
        return MyApplication.getInstance().getSharedPreferences(GZW.SP_LOGIN, Context.MODE_PRIVATE);
    }

    public static void saveCookies(UserInfo userInfo) {
        // GZW.SP_LOGIN names both the file and the key; the whole user is stored as one Gson JSON
        // string.
        getSP().edit().putString(GZW.SP_LOGIN, HttpAgent.getGson().toJson(userInfo)).apply();
    }

    /**
     * 没有保存过用户时返回 null
     */
    public static UserInfo getCookies() {
        String json = getSP().getString(GZW.SP_LOGIN, null);
        if (json == null) {
            return null;
        }
        // Parsed with the same Gson that wrote it, so the fields map back the same way.
        return HttpAgent.getGson().fromJson(json, UserInfo.class);
    }
}
