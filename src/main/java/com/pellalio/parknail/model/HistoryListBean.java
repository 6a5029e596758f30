/*
 * A list of HistoryBean under data; null when that key is missing.
 */
package com.pellalio.parknail.model;

import com.pellalio.baselib.base.BaseBean;

import java.util.List;

public class HistoryListBean extends BaseBean {
    private List<HistoryBean> data;

    public List<HistoryBean> getData() {
        return data;
    }
}
