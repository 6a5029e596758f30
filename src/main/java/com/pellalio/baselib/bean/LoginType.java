package com.pellalio.baselib.bean;

/**
 * 描述：登录方式的枚举类型
 */

public enum LoginType {
    /**
     * NULL means not logged in; it is an enum constant, not a null reference.
     */
    NULL,//未登录
    MOBILE, //手机登录
    WECHAT, //微信登录
    QQ,//qq登录
    SINA,//新浪登录
    EMAIL //邮箱登录
}
