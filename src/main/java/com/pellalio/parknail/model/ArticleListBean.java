/*
 * A page of ArticleBean under the data key; null if that key is missing.
 */
package com.pellalio.parknail.model;

import com.pellalio.baselib.base.BaseBean;

import java.util.List;

public class ArticleListBean extends BaseBean {
    private List<ArticleBean> data;

    public List<ArticleBean> getData() {
        return data;
    }
}
