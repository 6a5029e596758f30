package com.pellalio.parknail.model;

import com.pellalio.baselib.base.BaseBean;

import java.util.List;

/**
 * A market item; status 1 promoting, 2 reviewing, 3 failed, 4 cancelled.
 */
public class RecommendBean extends BaseBean {
    private int id;
    private int status;
    private String title;
    private String cover;
    private List<String> images;
    private int user_id;
    private long created_at;
    private long start_time;
    private int is_banner;
    private String remark;
    private String username;
    private String mobile;

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public List<String> getImages() {
        return images;
    }

    public int getUser_id() {
        return user_id;
    }

    public long getCreated_at() {
        return created_at;
    }

    public long getStart_time() {
        return start_time;
    }

    public int getIs_banner() {
        return is_banner;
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
