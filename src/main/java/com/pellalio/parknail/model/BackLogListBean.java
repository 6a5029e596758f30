/*
 * Response bean wrapping a data list of BackLogBean items. Gson fills it by the field name data.
 */
package com.pellalio.parknail.model;

import com.pellalio.baselib.base.BaseBean;

import java.util.List;

public class BackLogListBean extends BaseBean {
    private List<BackLogBean> data;

    public List<BackLogBean> getData() {
        return data;
    }

    public void setData(List<BackLogBean> data) {
        this.data = data;
    }
}
