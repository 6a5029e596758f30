/*
 * Response bean that gathers several chart results in one reply: a Particles object, a
 * Photovoltaic object, and people and car lists.
 */
package com.pellalio.parknail.model;

import com.pellalio.baselib.base.BaseBean;

public class ParkChartBean extends BaseBean {
    private Particles yuanqu_result;
    private Photovoltaic guangfu_result;
    /**
     * These are nested as BaseArrayDataBean, so each list sits under its own data key inside
     * renyuan_result and car_result.
     */
    private BaseArrayDataBean<PeopleEntry> renyuan_result;
    private BaseArrayDataBean<CarEntry> car_result;

    public Photovoltaic getGuangfu_result() {
        return guangfu_result;
    }

    public Particles getYuanqu_result() {
        return yuanqu_result;
    }

    public BaseArrayDataBean<PeopleEntry> getRenyuan_result() {
        return renyuan_result;
    }

    public BaseArrayDataBean<CarEntry> getCar_result() {
        return car_result;
    }
}
