/*
 * Holds one dormitory's identifiers, public-area balance and water and electricity usage, with
 * getters, setters and a copy method that duplicates the record.
 */
package com.pellalio.baselib.bean;

import com.pellalio.baselib.base.BaseBean;

public class DormitorySmallBean extends BaseBean{

    /**
     * dormitory_id : 1
     * company_id : 111
     * num : 101
     * balance : 1 公区电费余额
     * water_use : 11 公区水量电量
     */
    private int dormitory_id;
    private String company_id;
    private String num;
    private String balance;
    private float water_use;
    private float electric_use;

    public int getDormitory_id() {
        return dormitory_id;
    }

    public void setDormitory_id(int dormitory_id) {
        this.dormitory_id = dormitory_id;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getBalance() {
        // A missing balance is returned as an empty string, so callers can display it without a
        // null check; the other getters return fields as stored.
        return balance == null ? "" : balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public float getWater_use() {
        return water_use;
    }

    public void setWater_use(float water_use) {
        this.water_use = water_use;
    }

    public float getElectric_use() {
        return electric_use;
    }

    public void setElectric_use(float electric_use) {
        this.electric_use = electric_use;
    }

    public DormitorySmallBean copy() {
        // Builds an independent bean by assigning all six fields directly; the Strings are shared
        // but immutable, so changing the copy through setters never affects the original.
        DormitorySmallBean dormitorySmallBean = new DormitorySmallBean();
        dormitorySmallBean.dormitory_id = dormitory_id;
        dormitorySmallBean.company_id = company_id;
        dormitorySmallBean.num = num;
        dormitorySmallBean.balance = balance;
        dormitorySmallBean.water_use = water_use;
        dormitorySmallBean.electric_use = electric_use;
        return dormitorySmallBean;
    }
}
