/*
 * Holds one data point: a text time label and two float figures, man and women, each read and
 * written only through plain getters and setters.
 */
package com.pellalio.parknail.model;

public class PeopleEntry {
    private String human_time;
    private float man;
    private float women;

    public String getHuman_time() {
        return human_time;
    }

    public void setHuman_time(String human_time) {
        this.human_time = human_time;
    }

    public float getMan() {
        return man;
    }

    public void setMan(float man) {
        this.man = man;
    }

    public float getWomen() {
        return women;
    }

    public void setWomen(float women) {
        this.women = women;
    }
}
