/*
 * Serializable num string and dormitory_id, so it can be passed in an Intent or Bundle.
 */
package com.pellalio.parknail.model;

import java.io.Serializable;

public class DormitoryBean implements Serializable {
    private String num;
    private int dormitory_id;

    public String getNum() {
        return num;
    }

    public int getDormitory_id() {
        return dormitory_id;
    }
}
