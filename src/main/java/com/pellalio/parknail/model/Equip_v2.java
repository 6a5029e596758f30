/*
 * Code and use strings of a device, read by field name.
 */
package com.pellalio.parknail.model;

public class Equip_v2 {
    private String code;
    private String use;

    public String getCode() {
        return code;
    }

    public String getUse() {
        return use;
    }
}
