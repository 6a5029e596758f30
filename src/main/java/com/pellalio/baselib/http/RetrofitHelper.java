/*
 * Lazily builds one shared Retrofit instance, wired to the shared OkHttp client, the custom
 * converter factory and the RxJava2 call adapter, and caches the ApiHelper proxy created from it.
 */
package com.pellalio.baselib.http;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitHelper {

	private Retrofit retrofit;
	private ApiHelper apiHelper;
	private RetrofitHelper() {
	}
	private static RetrofitHelper instance;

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

	public Retrofit getRegrofit() {
		if(retrofit == null){
			retrofit = new Retrofit.Builder()
					.client(OkHttpHelper.getInstance().getOkHttpClient())
					.baseUrl(HttpConstants.BASE_URL)
					.addConverterFactory(DataConverterFactory.create())
					.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
					.build();
		}
		return retrofit;
	}

	public ApiHelper getApiHelper(){
		if(apiHelper == null){
			// Creating the proxy calls getRegrofit, so callers only need this method.
			apiHelper = getRegrofit().create(ApiHelper.class);
		}
		return apiHelper;
	}

}
