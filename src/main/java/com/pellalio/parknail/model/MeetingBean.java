/*
 * Decoded meeting-room booking: long start and end times, the room's id, name and number, a remark
 * and the booker's name and phone.
 */
package com.pellalio.parknail.model;

import com.pellalio.baselib.base.BaseBean;

/**
 * A meeting-room booking; status as in DiningBean.
 */
public class MeetingBean extends BaseBean {
    /**
     * Nothing here checks that end_time is after start_time.
     */
    private long start_time;
    private long end_time;
    private int status;
    private int meeting_id;
    private String meeting_room;
    private String meeting_num;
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

    /**
     * The only setter; it changes the decoded booking's status in place, e.g. to 3 once cancelled.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getMeeting_id() {
        return meeting_id;
    }

    public String getMeeting_room() {
        return meeting_room;
    }

    public String getMeeting_num() {
        return meeting_num;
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
