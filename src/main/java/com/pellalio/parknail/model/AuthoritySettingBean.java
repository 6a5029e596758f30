/*
 * Read-only response bean whose data key holds a list of Authority entries.
 */
package com.pellalio.parknail.model;

import com.pellalio.baselib.base.BaseBean;

import java.util.List;

public class AuthoritySettingBean extends BaseBean {
    private List<Authority> data;

    public List<Authority> getData() {
        return data;
    }
}
