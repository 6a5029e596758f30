/*
 * Shared network settings: three server roots, a timeout, and the api_code values that
 * DataResponseBodyConverter checks. When the system property parknail.server is set, it replaces
 * all three roots.
 */
package com.pellalio.parknail.http;

/**
 * @Desc:常量
 */

public class HttpConstants {
    public static final String BASE_URL = System.getProperty("parknail.server", "http://api.parkapp.example/");
    public static final String BASE_TEST_URL = System.getProperty("parknail.server", "http://203.0.113.10:8083/");
    public static final String URL = System.getProperty("parknail.server", "http://www.parkapp.example/");
    public static final int DEFAULT_TIMEOUT = 5000;

    /**
     * 598 and 599 both force a logout and differ only in the message thrown.
     */
    public static final int REQUEST_SUCCESS = 200;
    public static final int REQUEST_TOKEN_INVALID = 598;
    public static final int REQUEST_LOGIN_FIRST = 599;


}
