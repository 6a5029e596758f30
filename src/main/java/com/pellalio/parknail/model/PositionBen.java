/*
 * Groups an initial string with two lists of LocationBean, park and company; lists are stored and
 * returned by reference, so they can be null and callers share the same list object.
 */
package com.pellalio.parknail.model;

import java.util.List;

public class PositionBen {
    private String initial;

    private List<LocationBean> park;
    private List<LocationBean> company;

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public List<LocationBean> getPark() {
        return park;
    }

    public void setPark(List<LocationBean> park) {
        this.park = park;
    }

    public List<LocationBean> getCompany() {
        return company;
    }

    public void setCompany(List<LocationBean> company) {
        this.company = company;
    }
}
