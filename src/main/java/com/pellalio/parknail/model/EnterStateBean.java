/*
 * Extends StateBean with the application form's fields, all strings and read-only after decoding,
 * so numeric answers come back as text.
 */
package com.pellalio.parknail.model;

/**
 * Move-in application: data -1 never applied, 0 under review, 1 approved, 2 rejected; the form as sent.
 */
public class EnterStateBean extends StateBean {
    private String name;
    private String production;
    private String enter;
    private String area_require;
    /**
     * A String, so counts compare as text unless parsed: "12" sorts before "9".
     */
    private String staff_num;
    private String username;
    private String mobile;
    /**
     * logo and business_license are plain strings; this class does not load or check them.
     */
    private String logo;
    private String business_license;

    public String getName() {
        return name;
    }

    public String getProduction() {
        return production;
    }

    public String getEnter() {
        return enter;
    }

    public String getArea_require() {
        return area_require;
    }

    public String getStaff_num() {
        return staff_num;
    }

    public String getUsername() {
        return username;
    }

    public String getMobile() {
        return mobile;
    }

    public String getLogo() {
        return logo;
    }

    public String getBusiness_license() {
        return business_license;
    }
}
