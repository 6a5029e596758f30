/*
 * Groups RecruitsBean entries under one date string. It does not extend BaseBean, so
 * DataResponseBodyConverter would reject it as a top-level result.
 */
package com.pellalio.parknail.model;

import java.util.List;

public class HistoryBean {

    private String date;
    private List<RecruitsBean> recruits;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<RecruitsBean> getRecruits() {
        return recruits;
    }

    public void setRecruits(List<RecruitsBean> recruits) {
        this.recruits = recruits;
    }
}
