/*
 * Gson response bean carrying one about_park text. Because it extends BaseBean,
 * DataResponseBodyConverter accepts it.
 */
package com.pellalio.parknail.model;

import com.pellalio.baselib.base.BaseBean;

public class AboutBean extends BaseBean {
    private String about_park;

    public String getAbout_park() {
        return about_park;
    }

    public void setAbout_park(String about_park) {
        this.about_park = about_park;
    }
}
