/*
 * Per-company asset summary holding ids, a name, asset counts and an error rate, all stored as
 * strings. It is the element type of the CompanyDeviceBean and AssetsCompanyBean lists, and it
 * implements Serializable.
 */
package com.pellalio.parknail.model;

import com.pellalio.baselib.base.BaseBean;

import java.io.Serializable;

public class Company_v2 extends BaseBean implements Serializable {
    private String id;
    private String comp_id;
    private String name;
    //资产总数
    private String assets_num;
    //正常资产数
    private String assets_normal;
    //异常资产数
    private String assets_error;
    //设备故障率
    private String errorRate;

    public String getId() {
        return id;
    }

    public String getComp_id() {
        return comp_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAssets_num() {
        return assets_num;
    }

    public void setAssets_num(String assets_num) {
        this.assets_num = assets_num;
    }

    public String getAssets_normal() {
        return assets_normal;
    }

    public void setAssets_normal(String assets_normal) {
        this.assets_normal = assets_normal;
    }

    public String getAssets_error() {
        return assets_error;
    }

    public void setAssets_error(String assets_error) {
        this.assets_error = assets_error;
    }

    public String getErrorRate() {
        return errorRate;
    }

    public void setErrorRate(String errorRate) {
        this.errorRate = errorRate;
    }

    public void setComp_id(String comp_id) {
        this.comp_id = comp_id;
    }
}
