/*
 * Builds and caches one Retrofit per base URL, all sharing one OkHttpClient. The client adds the
 * logged-in user's loginToken header to each request. Responses are parsed by fastjson or Gson,
 * depending on the declared return type. Calls return RxJava 2 types.
 */
package com.jalnorio.fzkc.newIncreased.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.beans.UserInfo;
import com.jalnorio.fzkc.utils.HttpAgent;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 每个 baseUrl 一个 Retrofit。已登录时请求头带上 loginToken。
 */
public class ApiClient {

    /**
     * Guarded by the lock of the synchronized get, so each base URL is built once and reused.
     */
    private static final Map<String, Retrofit> retrofits = new HashMap<>();

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // Read on each request, so a login or logout takes effect on the next call
                    // without rebuilding the client.
                    UserInfo user = MyApplication.getUser_2();
                    if (user != null && user.getLoginToken() != null) {
                        // header replaces any existing loginToken value rather than adding a
                        // second one.
                        request = request.newBuilder().header("loginToken", user.getLoginToken()).build();
                    }
                    return chain.proceed(request);
                }
            })
            .build();

    public static synchronized Retrofit get(String baseUrl) {
        Retrofit retrofit = retrofits.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(new JsonConverterFactory())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            retrofits.put(baseUrl, retrofit);
        }
        return retrofit;
    }

    /**
     * fastjson 的 JSONObject/JSONArray 由 fastjson 解析；其余实体由 Gson 解析（支持 @SerializedName）
     */
    private static class JsonConverterFactory extends Converter.Factory {
        private final Converter.Factory fastJson = new Retrofit2ConverterFactory();
        private final Converter.Factory gson = GsonConverterFactory.create(HttpAgent.getGson());

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // Only a raw class can match. JSONObject or JSONArray go to fastjson, while a
            // parameterized type such as HttpResult<Foo> is not a Class and goes to Gson.
            if (type instanceof Class && JSON.class.isAssignableFrom((Class<?>) type)) {
                return fastJson.responseBodyConverter(type, annotations, retrofit);
            }
            // Only response converters are chosen here; request bodies fall to the base factory's
            // default.
            return gson.responseBodyConverter(type, annotations, retrofit);
        }
    }
}
