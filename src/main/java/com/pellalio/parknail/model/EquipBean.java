/*
 * Status int with num and use_num strings; a missing status key decodes to 0, the not-linked
 * value.
 */
package com.pellalio.parknail.model;

/**
 * status 0 not linked, 1 linked.
 */
public class EquipBean {
    private int status;
    private String num;
    private String use_num;

    public int getStatus() {
        return status;
    }

    public String getNum() {
        return num;
    }

    public String getUse_num() {
        return use_num;
    }
}
