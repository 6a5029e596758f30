/*
 * Same shape as PeopleEntry, except the time label is an int, so a month-level point keeps a
 * numeric time key beside the man and women floats.
 */
package com.pellalio.parknail.model;

public class PeopleMonthEntry {
    private int human_time;
    private float man;
    private float women;

    public int getHuman_time() {
        return human_time;
    }

    public void setHuman_time(int human_time) {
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
