package com.pellalio.parknail.model;

import com.pellalio.baselib.base.BaseBean;

/**
 * A job posting; experience, education and duty are 1-based codes.
 */
public class RecruitBean extends BaseBean {
    private int recruit_id;
    private String name;
    private String pay;
    private int experience;
    private int education;
    private int duty;
    private UserSmallBean user;
    private int is_display;

    public int getRecruit_id() {
        return recruit_id;
    }

    public String getName() {
        return name;
    }

    public String getPay() {
        return pay;
    }

    public int getExperience() {
        return experience;
    }

    public int getEducation() {
        return education;
    }

    public int getDuty() {
        return duty;
    }

    public UserSmallBean getUser() {
        return user;
    }

    public int getIs_display() {
        return is_display;
    }

    public void setIs_display(int is_display) {
        this.is_display = is_display;
    }
}
