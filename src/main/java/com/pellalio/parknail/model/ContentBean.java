/*
 * Response bean with two text fields, garden_enter and park_server_protocol. Gson fills them from
 * JSON keys with the same names.
 */
package com.pellalio.parknail.model;

import com.pellalio.baselib.base.BaseBean;

public class ContentBean extends BaseBean {
    private String garden_enter;
    private String park_server_protocol;

    public String getGarden_enter() {
        return garden_enter;
    }

    public void setGarden_enter(String garden_enter) {
        this.garden_enter = garden_enter;
    }

    public String getPark_server_protocol() {
        return park_server_protocol;
    }

    public void setPark_server_protocol(String park_server_protocol) {
        this.park_server_protocol = park_server_protocol;
    }
}
