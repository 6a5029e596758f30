/*
 * Carries a response with three string fields, each read and written through its own getter and
 * setter with no conversion or null handling; it extends BaseBean.
 */
package com.pellalio.baselib.bean;

import com.pellalio.baselib.base.BaseBean;

public class DefaultStringBean extends BaseBean {

    /**
     * mboile : 手机号
     * data : success
     * company_backlog : dsfdasfdasfasdfasfdasf
     */
    private String mboile;
    private String data;
    private String company_backlog;

    public String getMboile() {
        return mboile;
    }

    public void setMboile(String mboile) {
        this.mboile = mboile;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getCompany_backlog() {
        return company_backlog;
    }

    public void setCompany_backlog(String company_backlog) {
        this.company_backlog = company_backlog;
    }
}
