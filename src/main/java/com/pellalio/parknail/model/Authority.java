/*
 * A person's head image, name, phone and authority flag; authority alone has a setter, so the
 * decoded object can reflect a changed grant in place.
 */
package com.pellalio.parknail.model;

/**
 * authority 1 when granted.
 */
public class Authority {
    private String image_head;
    private String name;
    private String mobile_phone;
    private int authority;

    public String getImage_head() {
        return image_head;
    }

    public String getName() {
        return name;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public int getAuthority() {
        return authority;
    }

    public void setAuthority(int authority) {
        this.authority = authority;
    }
}
