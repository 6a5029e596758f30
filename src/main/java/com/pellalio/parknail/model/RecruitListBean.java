package com.pellalio.parknail.model;

import com.pellalio.baselib.base.BaseBean;

import java.util.List;

public class RecruitListBean extends BaseBean {
    private List<RecruitBean> data;

    public List<RecruitBean> getData() {
        return data;
    }
}
