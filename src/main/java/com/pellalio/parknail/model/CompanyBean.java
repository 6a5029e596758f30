/*
 * A company's logo, name and user_id; user_id reads 0 when its key is absent.
 */
package com.pellalio.parknail.model;

public class CompanyBean {
    private String logo;
    private String name;
    private int user_id;

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public int getUser_id() {
        return user_id;
    }
}
