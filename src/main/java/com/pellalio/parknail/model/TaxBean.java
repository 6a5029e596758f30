/*
 * BaseBean holding an Introduction and a list of OutputMonthEntry, exposed only through getters,
 * so both stay null unless assigned elsewhere.
 */
package com.pellalio.parknail.model;

import com.pellalio.baselib.base.BaseBean;

import java.util.List;

public class TaxBean extends BaseBean {
    private Introduction gailan;
    private List<OutputMonthEntry> data;

    public Introduction getGailan() {
        return gailan;
    }

    public List<OutputMonthEntry> getData() {
        return data;
    }
}
