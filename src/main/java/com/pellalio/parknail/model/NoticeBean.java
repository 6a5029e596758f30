/*
 * Sender, text, remark, an updated_at long and the post it concerns as a whole DynamicBean.
 */
package com.pellalio.parknail.model;

/**
 * A like or comment on one of the user's posts.
 */
public class NoticeBean {
    private UserSmallBean from;
    private String content;
    private String remark;
    private long updated_at;
    /**
     * null when the JSON has no life key; guard before opening the post.
     */
    private DynamicBean life;

    public UserSmallBean getFrom() {
        return from;
    }

    public String getContent() {
        return content;
    }

    public String getRemark() {
        return remark;
    }

    public long getUpdated_at() {
        return updated_at;
    }

    public DynamicBean getLife() {
        return life;
    }
}
