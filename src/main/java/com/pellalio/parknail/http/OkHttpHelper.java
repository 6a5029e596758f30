package com.pellalio.parknail.http;

import com.pellalio.baselib.common.UserConfig;

import java.io.IOException;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttpClient 工具类: every request carries the login token, as baselib's OkHttpHelper does.
 */
public class OkHttpHelper {

    private static OkHttpHelper instance;

    private OkHttpClient okHttpClient;

    private OkHttpHelper() {
    }

    public static OkHttpHelper getInstance() {
        if (instance == null) {
            synchronized (OkHttpHelper.class) {
                if (instance == null) {
                    instance = new OkHttpHelper();
                }
            }
        }
        return instance;
    }

    //用拦截器动态添加Token
    private final Interceptor interceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request().newBuilder()
                    .addHeader("Authorization", UserConfig.getRequestToken())
                    .addHeader("Device", "android")
                    .addHeader("Accept", "application/json")
                    .build();
            return chain.proceed(request);
        }
    };

    public OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(HttpConstants.DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                    .readTimeout(HttpConstants.DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                    .addInterceptor(interceptor)
                    .proxy(Proxy.NO_PROXY)
                    .build();
        }
        return okHttpClient;
    }
}
