/*
 * Checks speech-recognition setup on a new thread and collects only problems: missing
 * RECORD_AUDIO, INTERNET or ACCESS_NETWORK_STATE, account values absent from both the params and
 * the manifest meta-data, no decoder entry in offline mode, and no network in online mode. When
 * done the thread posts what=100 with this object to the handler given at construction.
 * obtainErrorMessage then returns the collected lines, or an empty string when every check passed.
 */
package com.jalnorio.fzkc.utils.baiduVoiceUtils;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;

import java.util.Map;

/**
 * 检查语音识别的常规错误：权限、账号（识别参数或清单里的meta-data）和网络。检查在后台线程进行，
 * 完成后给handler发 what=100、obj=本对象 的消息，错误由obtainErrorMessage()取得，没有错误时为空串。
 */
public class AutoCheck {

    private final Context context;
    private final Handler handler;
    /**
     * Chooses the mode: true requires a decoder param and skips the network check, false requires
     * a connected network.
     */
    private final boolean enableOffline;
    private final StringBuilder errorMessage = new StringBuilder();

    public AutoCheck(Context context, Handler handler, boolean enableOffline) {
        this.context = context.getApplicationContext();
        this.handler = handler;
        this.enableOffline = enableOffline;
    }

    public void checkAsr(final Map<String, Object> params) {
        new Thread(() -> {
            // Locks this instance so overlapping checks do not mix their lines; the builder is
            // reset so only this run's errors remain.
            synchronized (AutoCheck.this) {
                errorMessage.setLength(0);
                String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.INTERNET,
                        Manifest.permission.ACCESS_NETWORK_STATE};
                for (String permission : permissions) {
                    if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        errorMessage.append("缺少权限 ").append(permission).append("\n");
                    }
                }
                checkKey(params, "appid", "com.baidu.speech.APP_ID");
                checkKey(params, "key", "com.baidu.speech.API_KEY");
                checkKey(params, "secret", "com.baidu.speech.SECRET_KEY");
                // containsKey is enough, so a decoder entry whose value is null still passes.
                if (enableOffline && !params.containsKey("decoder")) {
                    errorMessage.append("离线识别需要设置 decoder 参数\n");
                }
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                // No ConnectivityManager counts the same as no active network.
                if (!enableOffline && (info == null || !info.isConnected())) {
                    errorMessage.append("在线识别需要联网，当前没有网络\n");
                }
            }
            handler.sendMessage(handler.obtainMessage(100, AutoCheck.this));
        }).start();
    }

    public String obtainErrorMessage() {
        return errorMessage.toString();
    }

    /**
     * 账号在识别参数里或清单的meta-data里有一处即可
     */
    private void checkKey(Map<String, Object> params, String paramName, String metaName) {
        // A non-null param ends the check; only otherwise is the manifest read, e.g. params
        // without "appid" still pass if the application's meta-data holds the matching name.
        if (params.get(paramName) != null) {
            return;
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = ai.metaData;
            if (meta != null && meta.get(metaName) != null) {
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found the meta-data is skipped and the value is
            // reported missing.
            e.printStackTrace();
        }
        errorMessage.append("缺少 ").append(paramName).append("：请在识别参数或清单的 ").append(metaName).append(" 中设置\n");
    }
}
