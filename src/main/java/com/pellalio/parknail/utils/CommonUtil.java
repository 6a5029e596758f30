package com.pellalio.parknail.utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Number labels for the date wheels in DialogUtils (years, months 1-12, days of a month).
 */
public class CommonUtil {

    /** birthday years: the 60 years up to this one, oldest first */
    public static List<String> getDateYear() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        List<String> list = new ArrayList<>();
        for (int i = year - 59; i <= year; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    /** year filter: this year and the nine before it, newest first */
    public static List<String> getSimpleDateYear() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        List<String> list = new ArrayList<>();
        for (int i = year; i > year - 10; i--) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    /** "1".."12" */
    public static List<String> getDateMonth() {
        List<String> list = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    /** every day of the month (month 1-12) */
    public static List<String> getDateDay(int year, int month) {
        return days(1, daysOf(year, month));
    }

    /** the days left from today to the end of the month; other months get all their days */
    public static List<String> onGetLaterDay(int year, int month) {
        Calendar now = Calendar.getInstance();
        boolean current = now.get(Calendar.YEAR) == year && now.get(Calendar.MONTH) + 1 == month;
        return days(current ? now.get(Calendar.DAY_OF_MONTH) : 1, daysOf(year, month));
    }

    private static int daysOf(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static List<String> days(int from, int to) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }
}
