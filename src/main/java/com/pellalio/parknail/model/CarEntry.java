/*
 * Float in and out values for one car_time string.
 */
package com.pellalio.parknail.model;

import com.google.gson.annotations.SerializedName;

public class CarEntry {
    private String car_time;
    /**
     * in is a Java keyword, hence the field in_, mapped back by SerializedName.
     */
    @SerializedName("in")
    private float in_;
    private float out;

    public String getCar_time() {
        return car_time;
    }

    public float getIn() {
        return in_;
    }

    public float getOut() {
        return out;
    }
}
