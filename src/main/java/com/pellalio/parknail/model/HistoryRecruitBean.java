/*
 * Read-only response bean whose data key holds a list of SimpleRecruit entries.
 */
package com.pellalio.parknail.model;

import com.pellalio.baselib.base.BaseBean;

import java.util.List;

public class HistoryRecruitBean extends BaseBean {
    private List<SimpleRecruit> data;

    public List<SimpleRecruit> getData() {
        return data;
    }
}
