package com.pellalio.parknail.model;

/**
 * One job posting with its details.
 */
public class RecruitInfoBean extends RecruitBean {
    private String desc;
    private String require;
    private String username;
    private String mobile;
    private String email;
    private String company_url;
    private long created_at;

    public String getDesc() {
        return desc;
    }

    public String getRequire() {
        return require;
    }

    public String getUsername() {
        return username;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getCompany_url() {
        return company_url;
    }

    public long getCreated_at() {
        return created_at;
    }
}
