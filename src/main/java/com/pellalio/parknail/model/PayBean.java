/*
 * Every field is a String, timestamp included, so values pass through unparsed; any field a given
 * response lacks decodes to null.
 */
package com.pellalio.parknail.model;

import com.google.gson.annotations.SerializedName;
import com.pellalio.baselib.base.BaseBean;

/**
 * WeChat pay parameters, or in data the Alipay order string.
 */
public class PayBean extends BaseBean {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String sign;
    /**
     * package is a Java keyword, so the field is packageX and SerializedName binds it to the JSON
     * key; the field name may change, but the annotation must stay.
     */
    @SerializedName("package")
    private String packageX;
    private String data;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getData() {
        return data;
    }
}
