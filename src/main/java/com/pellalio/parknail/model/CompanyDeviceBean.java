/*
 * Read-only response bean whose data key holds a list of Company_v2 entries.
 */
package com.pellalio.parknail.model;

import com.pellalio.baselib.base.BaseBean;

import java.util.List;

public class CompanyDeviceBean extends BaseBean {
    private List<Company_v2> data;

    public List<Company_v2> getData() {
        return data;
    }
}
