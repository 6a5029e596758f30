/*
 * Generic BaseBean whose data key holds one T object.
 */
package com.pellalio.parknail.model;

import com.pellalio.baselib.base.BaseBean;

public class BaseDataBean<T> extends BaseBean {

    private T data;

    public T getData() {
        return data;
    }
}
