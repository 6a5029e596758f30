/*
 * Response bean wrapping a data list of ChargeBean items. Extending BaseBean satisfies the
 * converter's check.
 */
package com.pellalio.parknail.model;

import com.pellalio.baselib.base.BaseBean;

import java.util.List;

public class ChargeListBean extends BaseBean {
    private List<ChargeBean> data;

    public List<ChargeBean> getData() {
        return data;
    }

    public void setData(List<ChargeBean> data) {
        this.data = data;
    }
}
