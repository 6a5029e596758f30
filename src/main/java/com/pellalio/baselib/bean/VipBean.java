/*
 * Serializable membership-tier record with name, sign, indate, amount, area and picture; it has no
 * accessors, and its only method is a toString that prints all six fields by name.
 */
package com.pellalio.baselib.bean;

import java.io.Serializable;

/**
 * 会员等级
 */
public class VipBean implements Serializable {

    private String name;
    private String sign;
    private int indate;
    private double amount;
    private int area;
    private String picture;

    @Override
    public String toString() {
        return "VipBean{" +
                "name='" + name + '\'' +
                ", sign='" + sign + '\'' +
                ", indate=" + indate +
                ", amount=" + amount +
                ", area=" + area +
                ", picture='" + picture + '\'' +
                '}';
    }
}
