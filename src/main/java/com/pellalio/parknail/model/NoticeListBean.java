/*
 * NoticeBean items under data, or null if that key is missing.
 */
package com.pellalio.parknail.model;

import com.pellalio.baselib.base.BaseBean;

import java.util.List;

public class NoticeListBean extends BaseBean {
    private List<NoticeBean> data;

    public List<NoticeBean> getData() {
        return data;
    }
}
