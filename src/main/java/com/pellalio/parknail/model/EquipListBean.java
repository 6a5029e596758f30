/*
 * Response bean wrapping a data list of EquipBean items for the converter's BaseBean check.
 */
package com.pellalio.parknail.model;

import com.pellalio.baselib.base.BaseBean;

import java.util.List;

public class EquipListBean extends BaseBean {
    private List<EquipBean> data;

    public List<EquipBean> getData() {
        return data;
    }

    public void setData(List<EquipBean> data) {
        this.data = data;
    }
}
