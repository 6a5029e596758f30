package com.pellalio.parknail.model;

/**
 * type 1 booking, 2 move-in, 3 market, 4/6 message, 5 recharge, 7 property, 8 user or company.
 */
public class PushBean {
    private int type;
    private int child_type;
    private int type_id;
    private int is_user;
    private String title;
    private String content;

    public int getType() {
        return type;
    }

    public int getChild_type() {
        return child_type;
    }

    public int getType_id() {
        return type_id;
    }

    public int getIs_user() {
        return is_user;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
