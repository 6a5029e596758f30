/*
 * Monthly point: an int month with float income and power, each 0 if its key is missing.
 */
package com.pellalio.parknail.model;

public class ElectricityEntry {
    private int month;
    private float income;
    private float power;

    public int getMonth() {
        return month;
    }

    public float getIncome() {
        return income;
    }

    public float getPower() {
        return power;
    }
}
