/*
 * Declares the REST endpoints as RxJava Observables; RetrofitHelper builds the implementation, and
 * every response body goes through DataResponseBodyConverter into the declared bean type.
 */
package com.pellalio.baselib.http;

import com.pellalio.baselib.bean.DefaultStringBean;
import com.pellalio.baselib.bean.UserInfoBean;
import com.pellalio.baselib.bean.VipListBean;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * 	接口工具类
 */

public interface ApiHelper {
	@POST("v1/system/vip-levels")
	Observable<UserInfoBean> login();

	@GET("v1/home/get-token")
	Observable<DefaultStringBean> getQiniuToken();

	@POST("v1/system/vip-levels")
	Observable<VipListBean> getBeauties();
}
