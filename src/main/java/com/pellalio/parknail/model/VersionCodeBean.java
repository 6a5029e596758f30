package com.pellalio.parknail.model;

import com.pellalio.baselib.base.BaseBean;

public class VersionCodeBean extends BaseBean {
    private int code;
    private String introduce;

    public int getCode() {
        return code;
    }

    public String getIntroduce() {
        return introduce;
    }
}
