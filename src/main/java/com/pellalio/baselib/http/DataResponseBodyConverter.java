/*
 * Retrofit converter that parses the body with Gson into the requested type and rejects any result
 * that is not a BaseBean carrying the success code. Rejections are thrown as RuntimeExceptions,
 * which reach the observer's onError, where DataCallback shows their message.
 */
package com.pellalio.baselib.http;

import android.content.Intent;

import com.pellalio.baselib.base.BaseApp;
import com.pellalio.baselib.base.BaseBean;
import com.pellalio.baselib.common.Constants;
import com.pellalio.baselib.common.UserConfig;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * 数据解析的转换器
 */

public class DataResponseBodyConverter<T> implements Converter<ResponseBody, T> {

	private final Gson gson;
	private final TypeAdapter<T> adapter;
	private final Type type;

	//用于处理跳转
	public static Class<?> Login_Activity;

	DataResponseBodyConverter(Gson gson, TypeAdapter<T> adapter, Type type) {
		this.gson = gson;
		this.adapter = adapter;
		this.type = type;
	}

	@Override
	public T convert(ResponseBody value) throws IOException {
		String json = value.string();
		T o = null;
		try {
			o = gson.fromJson(json, type);
			if(o == null)throw new RuntimeException("Json解析错误");
			if(!(o instanceof BaseBean)) throw new RuntimeException("类型错误,需要继承BaseBean");
			//对返回码进行判断,用于解析后判断数据是否请求成功
			if (((BaseBean) o).getApi_code() != HttpConstants.REQUEST_SUCCESS) {
				//请求错误，判断是否跳转到登录页面
				if(((BaseBean) o).getApi_code()==HttpConstants.REQUEST_INVALID ||
						((BaseBean) o).getApi_code()==HttpConstants.LOGIN_FIRST){
					// For the two login codes the saved token is blanked, and if the app has set
					// Login_Activity the login screen opens from the application context.
					UserConfig.setRequestToken("");
					if(Login_Activity != null){
						Intent intent = new Intent(BaseApp.getContext(), Login_Activity);
						// 在非activity中context.startActivity需要此标志
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra(Constants.LOGIN_TO_MAIN, Constants.LOGIN_TO_MAIN);
						BaseApp.getContext().startActivity(intent);
					}
				}
				// This throws for the login codes as well, so the caller always sees the server's
				// api_msg as the error for any non-success code.
				throw new RuntimeException(((BaseBean) o).getApi_msg());
			}
		}finally {
			// The body is closed whether parsing succeeds or throws.
			value.close();
		}
		//将解析后的bean返回
		return o;
	}
}
