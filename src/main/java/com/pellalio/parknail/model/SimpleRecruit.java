package com.pellalio.parknail.model;

public class SimpleRecruit {
    private String image_head;
    private String name;
    private String create_time;
    private String mobile_phone;
    private String salary;
    private String position;
    private Integer experience;
    private Integer education;
    private Integer duty;

    public String getImage_head() {
        return image_head;
    }

    public String getName() {
        return name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public String getSalary() {
        return salary;
    }

    public String getPosition() {
        return position;
    }

    public Integer getExperience() {
        return experience;
    }

    public Integer getEducation() {
        return education;
    }

    public Integer getDuty() {
        return duty;
    }
}
