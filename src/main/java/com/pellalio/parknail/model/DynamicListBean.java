/*
 * A page of DynamicBean under data plus total_count, which arrives as a String and needs parsing
 * for arithmetic.
 */
package com.pellalio.parknail.model;

import com.pellalio.baselib.base.BaseBean;

import java.util.List;

public class DynamicListBean extends BaseBean {
    private List<DynamicBean> data;
    private String total_count;

    public List<DynamicBean> getData() {
        return data;
    }

    public String getTotal_count() {
        return total_count;
    }
}
