/*
 * Describes a place by park id, company id, name and initial, plus a numeric id, and offers two
 * ways to copy those values into a new bean.
 */
package com.pellalio.baselib.bean;

import com.pellalio.baselib.base.BaseBean;

public class LocationBean extends BaseBean {
    /**
     * park_id : 1
     * company_id : 121
     */

    private int park_id;
    private int id;
    private String company_id;
    private String name;
    private String initial;

    public LocationBean() {
    }

    /**
     * Leaves id at its default 0; only setId assigns it.
     */
    public LocationBean(int park_id, String company_id, String name, String initial) {
        this.park_id = park_id;
        this.company_id = company_id;
        this.name = name;
        this.initial = initial;
    }

    public int getPark_id() {
        return park_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPark_id(int park_id) {
        this.park_id = park_id;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getName() {
        // A null name reads as an empty string, while the other getters may return null.
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public LocationBean copy() {
        // Copies park_id, company_id, name and initial from this bean; id stays 0 in the copy.
        LocationBean locationBean = new LocationBean();
        locationBean.park_id = this.park_id;
        locationBean.company_id = this.company_id;
        locationBean.name = this.name;
        locationBean.initial = this.initial;
        return locationBean;
    }

    public LocationBean copy(LocationBean bean) {
        LocationBean locationBean = new LocationBean();
        // Ignores this bean and copies from the argument; a null argument yields a bean with
        // default values, park_id 0 and null strings.
        if(bean != null) {
            locationBean.park_id = bean.park_id;
            locationBean.company_id = bean.company_id;
            locationBean.name = bean.name;
            locationBean.initial = bean.initial;
        }
        return locationBean;
    }
}
