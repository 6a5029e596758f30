package com.pellalio.parknail.model;

import com.pellalio.baselib.base.BaseBean;

/**
 * data: the new booking id, or a report state.
 */
public class StateBean extends BaseBean {
    private int data;
    private String remark;

    public int getData() {
        return data;
    }

    public String getRemark() {
        return remark;
    }
}
