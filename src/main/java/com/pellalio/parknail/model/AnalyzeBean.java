/*
 * Response bean whose data list holds ChargeSmallBean entries. Extending BaseBean lets
 * DataResponseBodyConverter accept it.
 */
package com.pellalio.parknail.model;

import com.pellalio.baselib.base.BaseBean;

import java.util.List;

public class AnalyzeBean extends BaseBean {
    private List<ChargeSmallBean> data;

    public List<ChargeSmallBean> getData() {
        return data;
    }

    public void setData(List<ChargeSmallBean> data) {
        this.data = data;
    }
}
