package com.pellalio.parknail.model;

import com.pellalio.baselib.base.BaseBean;

import java.util.List;

public class StaffListBean extends BaseBean {
    private List<StaffBean> data;
    private String totalCount;

    public List<StaffBean> getData() {
        return data;
    }

    public String getTotalCount() {
        return totalCount;
    }
}
