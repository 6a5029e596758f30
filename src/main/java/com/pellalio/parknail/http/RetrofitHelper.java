/*
 * Lazily builds two Retrofit proxies of ApiHelper that share one setup and differ only in base
 * URL. Each is created on the first call to its getter and reused after that, and getInstance()
 * holds the one helper that owns them.
 */
package com.pellalio.parknail.http;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Retrofit 工具类: getApiHelper() for the v1/... calls on BASE_URL, getOtherHelper() for the
 * AppApi/... and Consumes/... calls on BASE_TEST_URL.
 */
public class RetrofitHelper {

    private static RetrofitHelper instance;
    private ApiHelper apiHelper;
    private ApiHelper otherHelper;

    private RetrofitHelper() {
    }

    public static RetrofitHelper getInstance() {
        if (instance == null) {
            synchronized (RetrofitHelper.class) {
                if (instance == null) {
                    instance = new RetrofitHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Every service shares the app OkHttpHelper client, decodes through DataConverterFactory and
     * lets ApiHelper methods return RxJava 2 types; Retrofit rejects a base URL whose path lacks a
     * trailing slash.
     */
    private static ApiHelper create(String baseUrl) {
        return new Retrofit.Builder()
                .client(OkHttpHelper.getInstance().getOkHttpClient())
                .baseUrl(baseUrl)
                .addConverterFactory(DataConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiHelper.class);
    }

    public ApiHelper getApiHelper() {
        if (apiHelper == null) {
            // Later calls return this same proxy.
            apiHelper = create(HttpConstants.BASE_URL);
        }
        return apiHelper;
    }

    public ApiHelper getOtherHelper() {
        if (otherHelper == null) {
            otherHelper = create(HttpConstants.BASE_TEST_URL);
        }
        return otherHelper;
    }
}
