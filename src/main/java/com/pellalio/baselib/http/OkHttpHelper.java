/*
 * Supplies one shared OkHttp client whose interceptor adds fixed headers and the user's request
 * token to every request and logs each exchange. getInstance lazily creates the single helper, and
 * getOkHttpClient lazily builds the client once with timeouts, connection retry, no proxy and that
 * interceptor. Because logging reads the whole response body, the interceptor hands back a copy
 * carrying the read text.
 */
package com.pellalio.baselib.http;

import android.util.Log;

import com.pellalio.baselib.common.UserConfig;

import java.io.IOException;
import java.net.Proxy;
import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 	OkhttpClient 工具类
 *
 */

public class OkHttpHelper {

	private static final String TAG = "HttpResponse";
	private static OkHttpHelper instance;

	private OkHttpClient okHttpClient;

	private OkHttpHelper() {
	}

	public static OkHttpHelper getInstance() {
		if (instance == null) {
			synchronized (OkHttpHelper.class) {
				// Checked again under the lock so two threads that both saw null cannot each
				// create a helper.
				if (instance == null) {
					instance = new OkHttpHelper();
				}
			}
		}
		return instance;
	}

	//用拦截器动态添加Token
	private Interceptor interceptor = new Interceptor() {
		@Override
		public Response intercept(Chain chain) throws IOException {
			Request request = chain.request();
			Request authorised = request.newBuilder()
					.addHeader("JOKE", "whatafuckpark!")
					.addHeader("Authorization", UserConfig.getRequestToken())
					.addHeader("Device", "android")
					.addHeader("Accept"," application/json")
					.method(request.method(), request.body())
					.build();
			Response response = chain.proceed(authorised);
			MediaType mediaType = response.body().contentType();
			// string() drains the body, which can be read only once.
			String content = response.body().string();
			Log.d(TAG, "|\n| 地址：" + authorised.url().toString());
			if ("POST".equals(authorised.method())) {
				StringBuilder sb = new StringBuilder();
				if (authorised.body() instanceof FormBody) {
					FormBody formBody = (FormBody) authorised.body();
					int size = formBody == null ? 0 : formBody.size();
					for (int i = 0; i < size; i++) {
						// Pairs are joined with commas; for two fields this gives a=1,b=2, and the
						// trailing comma is then removed.
						sb.append(formBody.encodedName(i)).append("=").append(formBody.encodedValue(i)).append(",");
					}
					if (sb.length() > 0) {
						sb.delete(sb.length() - 1, sb.length());
					}
					Log.d(TAG, "|\n| 参数:" + URLDecoder.decode(sb.toString(), "UTF-8"));
				}
			}
			Log.d(TAG, "|\n| 结果:" + content);
			// Rebuilt with the buffered text because the original body was already consumed above.
			return response.newBuilder()
					.body(ResponseBody.create(mediaType, content))
					.build();
		}
	};

	public OkHttpClient getOkHttpClient() {
		//不使用系统代理
		if (okHttpClient == null) {
			// Built on the first call and reused on every later call.
			okHttpClient = new OkHttpClient.Builder()
					.connectTimeout(HttpConstants.DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS) //设置链接超时时间
					.readTimeout(HttpConstants.DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)//设置读取数据超时时间
					.retryOnConnectionFailure(true)//连接失败时重试
					.addInterceptor(interceptor)//添加拦截器
					.proxy(Proxy.NO_PROXY)
					.build();
		}
		return okHttpClient;
	}


}
