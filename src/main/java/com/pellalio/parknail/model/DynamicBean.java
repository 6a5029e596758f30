/*
 * Decoded post with author, text, time, images, likes and comments, plus separate year, month and
 * day strings; the like count, the like flag and the comment list have setters, so the post can
 * change in place.
 */
package com.pellalio.parknail.model;

import com.pellalio.baselib.base.BaseBean;

import java.util.List;

/**
 * A post of park life with its comments; is_praise 1 when the user liked it.
 */
public class DynamicBean extends BaseBean {
    private int life_id;
    private UserSmallBean user;
    private String content;
    private long created_at;
    private int praise_num;
    private int is_praise;
    /**
     * images and lifeComments are null, not empty, if their keys are missing.
     */
    private List<String> images;
    private List<LifeCommentsBean> lifeComments;
    private String year;
    private String month;
    private String day;

    public int getLife_id() {
        return life_id;
    }

    public UserSmallBean getUser() {
        return user;
    }

    public String getContent() {
        return content;
    }

    public long getCreated_at() {
        return created_at;
    }

    public int getPraise_num() {
        return praise_num;
    }

    /**
     * Nothing keeps praise_num and is_praise in step; a like must set both, e.g. is_praise 0 to 1
     * and praise_num 4 to 5.
     */
    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }

    public int getIs_praise() {
        return is_praise;
    }

    public void setIs_praise(int is_praise) {
        this.is_praise = is_praise;
    }

    public List<String> getImages() {
        return images;
    }

    public List<LifeCommentsBean> getLifeComments() {
        return lifeComments;
    }

    public void setLifeComments(List<LifeCommentsBean> lifeComments) {
        this.lifeComments = lifeComments;
    }

    public String getYear() {
        return year;
    }

    public String getMonth() {
        return month;
    }

    public String getDay() {
        return day;
    }
}
