// Stand-in for OkHttpFinal (cn.finalteam.okhttpfinal): form POST over OkHttp 3, callbacks on the main thread.
package cn.finalteam.okhttpfinal;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the params as a form-urlencoded POST (UTF-8) on OkHttp's threads. The callback gets
 * onStart at once, then on the main thread onSuccess(headers, body) for a 2xx answer whose body
 * parses, or onFailure(code, message) (the HTTP status, or ERROR_NETWORK / ERROR_PARSE), then
 * onFinish.
 */
public class HttpRequest {

    private static final int ERROR_NETWORK = 1001;
    private static final int ERROR_PARSE = 1002;

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    public static void post(String url, RequestParams params, final BaseHttpRequestCallback callback) {
        callback.onStart();
        Request request;
        try {
            FormBody.Builder form = new FormBody.Builder();
            for (String[] field : params.formFields) {
                form.add(field[0], field[1]);
            }
            Request.Builder builder = new Request.Builder().url(url).post(form.build());
            for (Map.Entry<String, String> header : params.headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            request = builder.build();
        } catch (RuntimeException e) {
            // a malformed URL
            deliverFailure(callback, ERROR_NETWORK, "网络请求失败");
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(callback, ERROR_NETWORK, "网络异常，请检查网络");
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(Call call, final Response response) {
                final int code = response.code();
                String body;
                try {
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    deliverFailure(callback, ERROR_NETWORK, "网络异常，请检查网络");
                    return;
                } finally {
                    response.close();
                }
                if (!response.isSuccessful()) {
                    deliverFailure(callback, code, "服务器错误：" + code);
                    return;
                }
                final Object result;
                try {
                    result = callback.parse(body);
                } catch (Exception e) {
                    deliverFailure(callback, ERROR_PARSE, "数据解析失败");
                    return;
                }
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(response.headers(), result);
                        callback.onFinish();
                    }
                });
            }
        });
    }

    private static void deliverFailure(final BaseHttpRequestCallback callback, final int code, final String msg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(code, msg);
                callback.onFinish();
            }
        });
    }

    private static void runOnMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
