/*
 * Year, month and day kept as strings without checks or padding; the empty constructor leaves all
 * three null, and the other stores its arguments as given.
 */
package com.pellalio.parknail.model;

public class DateBean {
    private String year;
    private String month;
    private String day;

    public DateBean() {
    }

    public DateBean(String year, String month, String day) {
        this.year = year;
        this.month = month;
        this.day = day;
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
