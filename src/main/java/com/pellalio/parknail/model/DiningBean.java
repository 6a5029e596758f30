/*
 * Decoded canteen booking: long start and end times, canteen id and number, an int private-room
 * flag, a remark and contact details; status alone has a setter, so the decoded booking can change
 * in place, e.g. to 3 after a cancel.
 */
package com.pellalio.parknail.model;

import com.pellalio.baselib.base.BaseBean;

/**
 * A canteen booking; status 0 not started, 1 in progress, 2 ended, 3 cancelled.
 */
public class DiningBean extends BaseBean {
    /**
     * Nothing here checks that end_time follows start_time.
     */
    private long start_time;
    private long end_time;
    private int status;
    private int canteen_id;
    private String canteen_num;
    /**
     * An int, so it decodes to 0 when the key is absent.
     */
    private int is_private_room;
    private String remark;
    private String username;
    private String mobile;

    public long getStart_time() {
        return start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCanteen_id() {
        return canteen_id;
    }

    public String getCanteen_num() {
        return canteen_num;
    }

    public int getIs_private_room() {
        return is_private_room;
    }

    public String getRemark() {
        return remark;
    }

    public String getUsername() {
        return username;
    }

    public String getMobile() {
        return mobile;
    }
}
