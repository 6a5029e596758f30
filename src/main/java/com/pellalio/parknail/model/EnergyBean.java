package com.pellalio.parknail.model;

/**
 * date is the month, 1 to 12.
 */
public class EnergyBean {
    /**
     * The month from 1 to 12, not 0-based as Calendar.MONTH is.
     */
    private int date;
    private float num;

    public int getDate() {
        return date;
    }

    public float getNum() {
        return num;
    }
}
