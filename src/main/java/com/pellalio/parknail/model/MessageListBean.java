/*
 * MessageBean items under data; getData() is null when that key is absent.
 */
package com.pellalio.parknail.model;

import com.pellalio.baselib.base.BaseBean;

import java.util.List;

public class MessageListBean extends BaseBean {
    private List<MessageBean> data;

    public List<MessageBean> getData() {
        return data;
    }
}
