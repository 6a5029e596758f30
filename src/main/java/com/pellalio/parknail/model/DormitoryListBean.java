/*
 * Response bean wrapping a data list of DormitoryBean items. Extending BaseBean lets the converter
 * accept it.
 */
package com.pellalio.parknail.model;

import com.pellalio.baselib.base.BaseBean;

import java.util.List;

public class DormitoryListBean extends BaseBean {
    private List<DormitoryBean> data;

    public List<DormitoryBean> getData() {
        return data;
    }

    public void setData(List<DormitoryBean> data) {
        this.data = data;
    }
}
