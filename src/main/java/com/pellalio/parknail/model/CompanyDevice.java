/*
 * Decoded device with string id, name, address, time and dead_time and an int status; only
 * isSelect can change after decoding.
 */
package com.pellalio.parknail.model;

/**
 * status 1 normal; isSelect is the row's check state.
 */
public class CompanyDevice {
    private String id;
    private String name;
    private String address;
    private String time;
    private String dead_time;
    private int status;
    /**
     * Gson fills fields by name, so this starts false unless the JSON has an isSelect key.
     */
    private boolean isSelect;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getTime() {
        return time;
    }

    public String getDead_time() {
        return dead_time;
    }

    public int getStatus() {
        return status;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
