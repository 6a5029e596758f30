/*
 * Same readings as PMEntry, but with an integer pm_date.
 */
package com.pellalio.parknail.model;

import com.google.gson.annotations.SerializedName;

public class PMMonthEntry {
    /**
     * The JSON key pm2.5 cannot be a Java field name, so SerializedName maps it onto value and
     * maps pm10 onto value_big.
     */
    @SerializedName(value = "pm2.5")
    private float value;
    @SerializedName(value = "pm10")
    private float value_big;
    private int pm_date;

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public int getPm_date() {
        return pm_date;
    }

    public void setPm_date(int pm_date) {
        this.pm_date = pm_date;
    }

    public float getValue_big() {
        return value_big;
    }

    public void setValue_big(float value_big) {
        this.value_big = value_big;
    }
}
