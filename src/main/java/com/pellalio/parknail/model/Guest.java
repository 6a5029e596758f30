/*
 * A visitor record made only of strings, order_time included, so times come as text for the caller
 * to parse; any missing key reads back as null.
 */
package com.pellalio.parknail.model;

public class Guest {
    private String name;
    private String phone;
    private String car_no;
    private String order_time;
    private String head_img;
    private String aim;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getCar_no() {
        return car_no;
    }

    public String getOrder_time() {
        return order_time;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getAim() {
        return aim;
    }
}
