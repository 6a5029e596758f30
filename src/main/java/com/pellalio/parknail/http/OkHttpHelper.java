package com.pellalio.parknail.http;

import okhttp3.OkHttpClient;

/**
 * OkHttpClient 工具类: the app's requests share baselib's client, which adds the login token.
 */
public class OkHttpHelper {

    private static OkHttpHelper instance;

    /**
     * Private, so the only way to get an instance is getInstance.
     */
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

    public OkHttpClient getOkHttpClient() {
        // Delegates on each call and caches nothing here. Interceptors and timeouts therefore come
        // from baselib's client.
        return com.pellalio.baselib.http.OkHttpHelper.getInstance().getOkHttpClient();
    }
}
