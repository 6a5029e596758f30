/*
 * Holds the base URLs, the timeout and the api_code values that DataResponseBodyConverter
 * compares; the API base URL can be replaced through the parknail.server system property.
 */
package com.pellalio.baselib.http;

/**
 * 网络请求基本信息
 */

public class HttpConstants {
	//接口域名（设置了 parknail.server 时指向该服务器）
	public static final String BASE_URL = System.getProperty("parknail.server", "http://api.sample-host.example/");
	public static final String PIC_BASE_URL = "http://www.pic-host.example";

	//接口请求超时时长
	public static final int DEFAULT_TIMEOUT = 5000;
	//用于判断是否请求成功
	public static final int REQUEST_SUCCESS = 200;
	public static final int REQUEST_INVALID = 598;
	public static final int LOGIN_FIRST = 599;
}
