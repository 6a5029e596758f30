/*
 * Mutable holder with a plain getter and setter per field and no validation; every int starts at
 * 0, so a field read before it is set gives 0, which is no valid day of a month.
 */
package com.pellalio.parknail.model;

/**
 * The picked day (month 1-based) and the time wheels' indices.
 */
public class DateLoadSelectModel {
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    private int startHours;
    private int startMinutes;
    private int endHours;
    private int endMinutes;

    public int getCurrentYear() {
        return currentYear;
    }

    public void setCurrentYear(int currentYear) {
        this.currentYear = currentYear;
    }

    public int getCurrentMonth() {
        return currentMonth;
    }

    public void setCurrentMonth(int currentMonth) {
        this.currentMonth = currentMonth;
    }

    public int getCurrentDay() {
        return currentDay;
    }

    public void setCurrentDay(int currentDay) {
        this.currentDay = currentDay;
    }

    /**
     * The four time fields are independent; changing startHours leaves startMinutes as it was.
     */
    public int getStartHours() {
        return startHours;
    }

    /**
     * No setter checks range or order, so end values below the start values are stored as given.
     */
    public void setStartHours(int startHours) {
        this.startHours = startHours;
    }

    public int getStartMinutes() {
        return startMinutes;
    }

    public void setStartMinutes(int startMinutes) {
        this.startMinutes = startMinutes;
    }

    public int getEndHours() {
        return endHours;
    }

    public void setEndHours(int endHours) {
        this.endHours = endHours;
    }

    public int getEndMinutes() {
        return endMinutes;
    }

    public void setEndMinutes(int endMinutes) {
        this.endMinutes = endMinutes;
    }
}
