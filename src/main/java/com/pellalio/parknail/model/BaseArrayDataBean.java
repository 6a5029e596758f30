/*
 * Generic BaseBean whose data key holds a list of T.
 */
package com.pellalio.parknail.model;

import com.pellalio.baselib.base.BaseBean;

import java.util.List;

public class BaseArrayDataBean<T> extends BaseBean {
    private List<T> data;

    public List<T> getData() {
        return data;
    }
}
