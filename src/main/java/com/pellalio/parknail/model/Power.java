/*
 * One power sample: a float amount paired with a text time label, both plain fields with getters
 * and setters.
 */
package com.pellalio.parknail.model;

public class Power {
    private float power_num;
    private String power_time;

    public float getPower_num() {
        return power_num;
    }

    public void setPower_num(float power_num) {
        this.power_num = power_num;
    }

    public String getPower_time() {
        return power_time;
    }

    public void setPower_time(String power_time) {
        this.power_time = power_time;
    }
}
