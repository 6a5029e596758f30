/*
 * Response bean holding four SimpleBean option lists under the meetNum, meetRoom, canteenNum and
 * companyType keys. Gson leaves a list null when its key is missing from the JSON, so callers
 * should check each list before use.
 */
package com.pellalio.parknail.model;

import com.pellalio.baselib.base.BaseBean;

import java.util.List;

public class MeetRoomBean extends BaseBean {
    private List<SimpleBean> meetNum;
    private List<SimpleBean> meetRoom;
    private List<SimpleBean> canteenNum;
    private List<SimpleBean> companyType;

    public List<SimpleBean> getMeetNum() {
        return meetNum;
    }

    public void setMeetNum(List<SimpleBean> meetNum) {
        this.meetNum = meetNum;
    }

    public List<SimpleBean> getMeetRoom() {
        return meetRoom;
    }

    public void setMeetRoom(List<SimpleBean> meetRoom) {
        this.meetRoom = meetRoom;
    }

    public List<SimpleBean> getCanteenNum() {
        return canteenNum;
    }

    public void setCanteenNum(List<SimpleBean> canteenNum) {
        this.canteenNum = canteenNum;
    }

    public List<SimpleBean> getCompanyType() {
        return companyType;
    }

    public void setCompanyType(List<SimpleBean> companyType) {
        this.companyType = companyType;
    }
}
