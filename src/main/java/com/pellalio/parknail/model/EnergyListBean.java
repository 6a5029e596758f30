/*
 * Response bean wrapping a data list of EnergyBean items for the converter's BaseBean check.
 */
package com.pellalio.parknail.model;

import com.pellalio.baselib.base.BaseBean;

import java.util.List;

public class EnergyListBean extends BaseBean {
    private List<EnergyBean> data;

    public List<EnergyBean> getData() {
        return data;
    }

    public void setData(List<EnergyBean> data) {
        this.data = data;
    }
}
