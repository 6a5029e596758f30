/*
 * One charge: a type string, a float price and a long created_at, each 0 or null when absent.
 */
package com.pellalio.parknail.model;

public class ChargeSmallBean {
    private String type;
    private float price;
    private long created_at;

    public String getType() {
        return type;
    }

    public float getPrice() {
        return price;
    }

    public long getCreated_at() {
        return created_at;
    }
}
