/*
 * Serializable comment holding its id, text, author and parent, both users typed UserSmallBean.
 */
package com.pellalio.parknail.model;

import java.io.Serializable;

/**
 * A comment; parent is the user replied to, if any.
 */
public class LifeCommentsBean implements Serializable {
    private int life_comment_id;
    private UserSmallBean user;
    /**
     * null when the JSON has no parent; check it before building a reply label.
     */
    private UserSmallBean parent;
    private String content;

    public int getLife_comment_id() {
        return life_comment_id;
    }

    public UserSmallBean getUser() {
        return user;
    }

    public UserSmallBean getParent() {
        return parent;
    }

    public String getContent() {
        return content;
    }
}
