/*
 * Runs blocking HTTP GETs through one shared OkHttpClient, and passes Gson and URL building on to
 * HttpUploadAgent.
 */
package com.jalnorio.fzkc.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.jalnorio.fzkc.http.agent.HttpUploadAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 同步 GET 请求与共用的 Gson
 */
public class HttpAgent {

    /**
     * One client for every call, so all requests share its connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static Gson getGson() {
        return HttpUploadAgent.getGson();
    }

    /**
     * url?key=value&key=value
     */
    public static String getUrl(String url, Map<String, ?> params) {
        // The map is copied into a HashMap<String, Object> before being passed on; a null map
        // throws NullPointerException here.
        return HttpUploadAgent.getUrl(url, new HashMap<String, Object>(params));
    }

    /**
     * 同步 GET，返回应答正文；须在子线程调用
     */
    public static String queryData(String url) throws IOException {
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        try {
            // The body is returned for any status, including error pages; string() reads it fully
            // before close releases the connection.
            return response.body().string();
        } finally {
            response.close();
        }
    }

    /**
     * Returns the app's own PackageInfo, or null from the catch, so callers must check the result
     * before reading version fields.
     */
    public static PackageInfo getVerCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
