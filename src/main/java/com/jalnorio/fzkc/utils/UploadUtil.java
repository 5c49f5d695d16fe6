/*
 * Sends one file to a URL as a multipart form POST and returns the response body as a string, or
 * null on any failure. uploadFile picks the part's content type from the file name and passes it
 * to upload. upload adds the current user's login token when there is one and runs the request on
 * the calling thread with a shared client. Because the call blocks, it must be made off the
 * Android main thread, which rejects network calls.
 */
package com.jalnorio.fzkc.utils;

import android.util.Log;

import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.beans.UserInfo;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 文件上传（multipart/form-data），在调用线程上同步执行
 */
public class UploadUtil {

    /** 文件所在的表单字段名 */
    private static final String FILE_FIELD = "file";

    /**
     * Shared by every upload so connections are reused; a call can block up to 30 s connecting and
     * 60 s per read or write.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    /**
     * 上传文件，返回服务器的应答；失败时返回null
     */
    public static String uploadFile(File file, String requestUrl) {
        // Guessed from the extension only, e.g. "a.png" gives "image/png"; an unknown extension
        // gives null, which falls back to the generic binary type.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
        return upload(requestUrl, file.getName(), RequestBody.create(mediaType, file));
    }

    /**
     * 以FILE_FIELD字段上传一个文件，登录后带上loginToken（请求头和表单字段）
     */
    static String upload(String requestUrl, String fileName, RequestBody fileBody) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(FILE_FIELD, fileName, fileBody);
        Request.Builder request = new Request.Builder().url(requestUrl);
        UserInfo user = MyApplication.getUser_2();
        // The token goes both in a header and as a second form field after the file; with no user
        // or no token the request is sent without either.
        if (user != null && user.getLoginToken() != null) {
            request.addHeader("loginToken", user.getLoginToken());
            body.addFormDataPart("loginToken", user.getLoginToken());
        }
        // try-with-resources closes the response on every path, including the early null return.
        try (Response response = client.newCall(request.post(body.build()).build()).execute()) {
            // Any non-2xx status yields null, the same value as a network error, so callers cannot
            // tell them apart.
            if (!response.isSuccessful()) {
                Log.e("UploadUtil", "上传失败：" + response.code());
                return null;
            }
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
