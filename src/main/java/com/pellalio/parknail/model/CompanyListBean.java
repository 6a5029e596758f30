/*
 * A list of CompanyBean under data; null if the key is missing.
 */
package com.pellalio.parknail.model;

import com.pellalio.baselib.base.BaseBean;

import java.util.List;

public class CompanyListBean extends BaseBean {
    private List<CompanyBean> data;

    public List<CompanyBean> getData() {
        return data;
    }
}
