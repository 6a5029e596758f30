package com.pellalio.parknail.model;

import com.pellalio.baselib.base.BaseBean;

import java.util.List;

public class RecommendListBean extends BaseBean {
    private List<RecommendBean> data;

    public List<RecommendBean> getData() {
        return data;
    }
}
