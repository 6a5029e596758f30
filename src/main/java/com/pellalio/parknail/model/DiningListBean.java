/*
 * Response bean wrapping a data list of DiningBean items for the converter's BaseBean check.
 */
package com.pellalio.parknail.model;

import com.pellalio.baselib.base.BaseBean;

import java.util.List;

public class DiningListBean extends BaseBean {
    private List<DiningBean> data;

    public List<DiningBean> getData() {
        return data;
    }

    public void setData(List<DiningBean> data) {
        this.data = data;
    }
}
