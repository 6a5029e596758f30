/*
 * One month's output and tax as floats, with the month as text. It is not a BaseBean and is used
 * inside CompanyOutputBean.
 */
package com.pellalio.parknail.model;

public class OutputEntry {
    private float output;
    private float tax;
    private String month;

    public float getOutput() {
        return output;
    }

    public float getTax() {
        return tax;
    }

    public String getMonth() {
        return month;
    }
}
