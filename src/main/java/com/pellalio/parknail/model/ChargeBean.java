/*
 * One date string with its charges; charge is null if its key is missing.
 */
package com.pellalio.parknail.model;

import java.util.List;

public class ChargeBean {
    private List<ChargeSmallBean> charge;
    private String date;

    public List<ChargeSmallBean> getCharge() {
        return charge;
    }

    public String getDate() {
        return date;
    }
}
