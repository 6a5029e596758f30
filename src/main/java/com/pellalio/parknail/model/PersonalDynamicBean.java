/*
 * Pairs a DateBean with a list of DynamicBean, and its getters never return null: a missing field,
 * or one a setter set to null, becomes a new empty object on the next read.
 */
package com.pellalio.parknail.model;

import java.util.ArrayList;
import java.util.List;

public class PersonalDynamicBean {

    /**
     * date : {}
     * data : []
     */

    private DateBean date;
    private List<DynamicBean> data;

    public DateBean getDate() {
        if (date == null) {
            date = new DateBean();
        }
        return date;
    }

    public void setDate(DateBean date) {
        this.date = date;
    }

    public List<DynamicBean> getData() {
        // The new list is stored, so later reads return the same list that callers may have added
        // to.
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public void setData(List<DynamicBean> data) {
        this.data = data;
    }

}
