package com.pellalio.parknail.model;

/**
 * gender 0 female.
 */
public class StaffBean {
    private String name;
    private UserSmallBean user;
    private int gender;
    private String native_place;
    private String card_num;

    public String getName() {
        return name;
    }

    public UserSmallBean getUser() {
        return user;
    }

    public int getGender() {
        return gender;
    }

    public String getNative_place() {
        return native_place;
    }

    public String getCard_num() {
        return card_num;
    }
}
