/*
 * Serializable patrol record of a device that nests its latest inspection as LastCheck; both
 * levels are Serializable, so the whole object can be passed in an Intent or Bundle.
 */
package com.pellalio.parknail.model;

import java.io.Serializable;

/**
 * A patrolled device; is_new 1 for a device not yet recorded.
 */
public class HistoryPatrol implements Serializable {
    private String code;
    private String name;
    private String address;
    private String belong_comp;
    private int is_new;
    /**
     * null when the JSON has no last_check, so guard before reading its fields.
     */
    private LastCheck last_check;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getBelong_comp() {
        return belong_comp;
    }

    public int getIs_new() {
        return is_new;
    }

    public LastCheck getLast_check() {
        return last_check;
    }

    /**
     * Static nested so Gson can build it without an outer HistoryPatrol; check_time is a String,
     * not a long.
     */
    public static class LastCheck implements Serializable {
        private int status;
        private String break_info;
        private String break_img;
        private String check_man;
        private String check_time;

        public int getStatus() {
            return status;
        }

        public String getBreak_info() {
            return break_info;
        }

        public String getBreak_img() {
            return break_img;
        }

        public String getCheck_man() {
            return check_man;
        }

        public String getCheck_time() {
            return check_time;
        }
    }
}
