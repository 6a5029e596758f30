/*
 * Holds one mobile string, read from the JSON key mobile.
 */
package com.pellalio.parknail.model;

import com.pellalio.baselib.base.BaseBean;

public class MobileParkBean extends BaseBean {
    private String mobile;

    public String getMobile() {
        return mobile;
    }
}
