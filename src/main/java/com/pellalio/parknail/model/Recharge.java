/*
 * Holds three figures kept as strings, can_use, has_use and odd_money, plus a list of Equip_v2;
 * because the figures are text, callers must parse them before doing any arithmetic.
 */
package com.pellalio.parknail.model;

import java.util.List;

public class Recharge {
    private String can_use;
    private String has_use;
    private String odd_money;
    /**
     * Has a getter but no setter, so nothing in this class fills the list and it can be null.
     */
    private List<Equip_v2> device;

    public String getOdd_money() {
        return odd_money;
    }

    public void setOdd_money(String odd_money) {
        this.odd_money = odd_money;
    }

    public String getCan_use() {
        return can_use;
    }

    public void setCan_use(String can_use) {
        this.can_use = can_use;
    }

    public String getHas_use() {
        return has_use;
    }

    public void setHas_use(String has_use) {
        this.has_use = has_use;
    }

    public List<Equip_v2> getDevice() {
        return device;
    }
}
