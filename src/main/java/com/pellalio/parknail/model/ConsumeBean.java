/*
 * Serializable reading record that can travel in an Intent or Bundle, provided its UserSmallBean
 * user is Serializable too whenever it is non-null.
 */
package com.pellalio.parknail.model;

import java.io.Serializable;

/**
 * type 1 electricity, 2 water, 3 living expenses.
 */
public class ConsumeBean implements Serializable {
    private String num;
    private UserSmallBean user;
    private int data;
    private int type;
    private int user_id;

    public String getNum() {
        return num;
    }

    public UserSmallBean getUser() {
        return user;
    }

    public int getData() {
        return data;
    }

    /**
     * The only setter, so data is the sole value changed in place.
     */
    public void setData(int data) {
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public int getUser_id() {
        return user_id;
    }
}
