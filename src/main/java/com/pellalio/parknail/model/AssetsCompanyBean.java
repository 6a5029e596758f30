/*
 * Read-only response bean holding a list of Company_v2 entries under the company key.
 */
package com.pellalio.parknail.model;

import com.pellalio.baselib.base.BaseBean;

import java.util.List;

public class AssetsCompanyBean extends BaseBean {
    private List<Company_v2> company;

    public List<Company_v2> getCompany() {
        return company;
    }
}
