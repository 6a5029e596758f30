/*
 * A list of MeetingBean under data; null if the key is missing.
 */
package com.pellalio.parknail.model;

import com.pellalio.baselib.base.BaseBean;

import java.util.List;

public class MeetingListBean extends BaseBean {
    private List<MeetingBean> data;

    public List<MeetingBean> getData() {
        return data;
    }
}
