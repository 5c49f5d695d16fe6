/*
 * Holds application-wide state. At process start it gives CloudReceive the context and a download
 * directory (the external storage root plus "/download_file/") and initialises FileDownloader, so
 * neither should be used before onCreate has run. The logged-in user is cached in a static field
 * and mirrored to CookiesSP. activityList records the pages currently open.
 */
package com.jalnorio.fzkc;

import android.app.Activity;
import android.os.Environment;

import com.jalnorio.fzkc.beans.UserInfo;
import com.jalnorio.fzkc.filedownloader.FileDownloader;
import com.jalnorio.fzkc.http.CloudReceive;
import com.jalnorio.fzkc.newIncreased.app.BaseApplication;
import com.jalnorio.fzkc.sp.CookiesSP;

import org.java_websocket.client.WebSocketClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：保存登录用户和打开中的页面，初始化云盘收发与下载器
 */
public class MyApplication extends BaseApplication {

    private static UserInfo user;
    private static WebSocketClient webSocketClient;

    /**
     * 打开中的页面，BaseActivity 创建时加入、销毁时移除
     */
    public List<Activity> activityList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        CloudReceive.setContext(this);
        CloudReceive.setDownloadDir(Environment.getExternalStorageDirectory().getAbsolutePath() + "/download_file/");
        FileDownloader.init(this);
    }

    public static MyApplication getInstance() {
        // Casts the base class's mAppContext, so this only returns the application once that field
        // holds this object.
        return (MyApplication) mAppContext;
    }

    /**
     * 当前登录用户；进程重启后从 CookiesSP 取回上次登录的用户
     */
    public static UserInfo getUser_2() {
        // The null check makes CookiesSP be read at most once while a user is cached; after
        // setUser_2(null) the next call reads it again.
        if (user == null) {
            user = CookiesSP.getCookies();
        }
        return user;
    }

    public static void setUser_2(UserInfo userInfo) {
        user = userInfo;
        // Saving together with the field keeps getUser_2 returning the same user after the process
        // restarts.
        CookiesSP.saveCookies(userInfo);
    }

    public static void setWebSocketClient(WebSocketClient client) {
        webSocketClient = client;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeTopActivity(Activity activity) {
        activityList.remove(activity);
    }
}
