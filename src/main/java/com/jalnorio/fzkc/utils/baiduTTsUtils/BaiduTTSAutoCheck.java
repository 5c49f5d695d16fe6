/*
 * Checks speech-synthesis setup on a new thread: that appId, appKey and secretKey are non-empty,
 * that INTERNET and ACCESS_NETWORK_STATE are granted, and that a network is connected. Each check
 * appends one line marked normal or error to a shared builder. When all are done the thread posts
 * what=100 with this object to the given handler, whose code then reads the text through
 * obtainDebugMessage. There is one instance per process, holding the application context.
 */
package com.jalnorio.fzkc.utils.baiduTTsUtils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;

import com.jalnorio.fzkc.baidu.control.InitConfig;

/**
 * 检查语音合成的配置：账号参数、权限和网络。检查在后台线程进行，
 * 完成后给handler发 what=100、obj=本对象 的消息，结果由obtainDebugMessage()取得。
 */
public class BaiduTTSAutoCheck {

    /**
     * Created lazily by getInstance; later calls return it whatever context they pass.
     */
    private static BaiduTTSAutoCheck instance;

    private final Context context;
    private final StringBuilder debugMessage = new StringBuilder();

    private BaiduTTSAutoCheck(Context context) {
        // Keeps the application context so the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized BaiduTTSAutoCheck getInstance(Context context) {
        if (instance == null) {
            instance = new BaiduTTSAutoCheck(context);
        }
        return instance;
    }

    public void check(final InitConfig initConfig, final Handler handler) {
        new Thread(() -> {
            // Locks the instance so two overlapping checks do not interleave lines; the builder is
            // cleared first so each report holds one run only.
            synchronized (BaiduTTSAutoCheck.this) {
                debugMessage.setLength(0);
                checkValue("appId", initConfig.getAppId());
                checkValue("appKey", initConfig.getAppKey());
                checkValue("secretKey", initConfig.getSecretKey());
                String[] permissions = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE};
                for (String permission : permissions) {
                    if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                        append(true, "权限 " + permission);
                    } else {
                        append(false, "缺少权限 " + permission);
                    }
                }
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // A missing ConnectivityManager and no active network both count as not connected.
                NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                append(info != null && info.isConnected(), "网络连接（" + initConfig.getTtsMode() + " 模式需要联网）");
            }
            // Sent after the lock is released; the handler's thread receives it and reads the
            // report.
            handler.sendMessage(handler.obtainMessage(100, BaiduTTSAutoCheck.this));
        }).start();
    }

    public String obtainDebugMessage() {
        return debugMessage.toString();
    }

    private void checkValue(String name, String value) {
        // Null and "" both count as errors; a null value is printed as nothing after the name.
        append(!TextUtils.isEmpty(value), name + "：" + (value == null ? "" : value));
    }

    private void append(boolean ok, String message) {
        debugMessage.append(ok ? "【正常】" : "【错误】").append(message).append("\n");
    }
}
