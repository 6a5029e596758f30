/*
 * Wraps a list of InvestBean items in data; getData returns the stored list itself, possibly null.
 */
package com.pellalio.baselib.bean;

import com.pellalio.baselib.base.BaseBean;

import java.util.List;

/**
 * 融资活动列表
 */

public class InvestListBean extends BaseBean {
    private List<InvestBean> data;

    public List<InvestBean> getData() {
        return data;
    }

    public void setData(List<InvestBean> data) {
        this.data = data;
    }
}
