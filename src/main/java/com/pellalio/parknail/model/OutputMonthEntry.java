/*
 * Like OutputEntry, but with integer month and time fields, so the JSON must send these as
 * numbers.
 */
package com.pellalio.parknail.model;

public class OutputMonthEntry {
    private float output;
    private float tax;
    private int month;
    private int time;

    public float getOutput() {
        return output;
    }

    public float getTax() {
        return tax;
    }

    public int getMonth() {
        return month;
    }

    public int getTime() {
        return time;
    }
}
