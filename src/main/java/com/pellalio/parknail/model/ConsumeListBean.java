/*
 * Response bean wrapping a data list of ConsumeBean items. Extending BaseBean lets the converter
 * accept it.
 */
package com.pellalio.parknail.model;

import com.pellalio.baselib.base.BaseBean;

import java.util.List;

public class ConsumeListBean extends BaseBean {
    private List<ConsumeBean> data;

    public List<ConsumeBean> getData() {
        return data;
    }

    public void setData(List<ConsumeBean> data) {
        this.data = data;
    }
}
