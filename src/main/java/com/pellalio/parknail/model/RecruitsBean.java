package com.pellalio.parknail.model;

public class RecruitsBean {
    private String id;
    private String date;
    private RecruitBean recruit;

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public RecruitBean getRecruit() {
        return recruit;
    }
}
