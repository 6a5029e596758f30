package com.pellalio.parknail.base;

import com.pellalio.baselib.base.BaseBean;

/**
 * The {status, msg} answer of the AppApi/Meeting backend: status 1 is success.
 */
public class BaseCodeBean extends BaseBean {
    /**
     * Any status other than 1 is a failure, including 0 when the key is absent.
     */
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
