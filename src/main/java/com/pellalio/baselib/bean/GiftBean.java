/*
 * Serializable gift entry with an icon address and a selection flag; only the flag has a setter,
 * so it can be toggled as the chosen gift changes.
 */
package com.pellalio.baselib.bean;

import java.io.Serializable;

/**
 * 礼物
 */
public class GiftBean implements Serializable {

    private String icon;
    private boolean selected;

    public String getIcon() {
        return icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
