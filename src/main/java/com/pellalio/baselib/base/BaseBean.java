/*
 * Serializable outer wrapper of a server response, a numeric result code plus a message, which the
 * response beans extend to add their own payload fields.
 */
package com.pellalio.baselib.base;

import java.io.Serializable;

/**
 * 服务器返回的外层：api_code 200 为成功，api_msg 为提示
 */
public class BaseBean implements Serializable {

    private int api_code;
    private String api_msg;

    public int getApi_code() {
        return api_code;
    }

    public void setApi_code(int api_code) {
        this.api_code = api_code;
    }

    public String getApi_msg() {
        return api_msg;
    }

    public void setApi_msg(String api_msg) {
        this.api_msg = api_msg;
    }
}
