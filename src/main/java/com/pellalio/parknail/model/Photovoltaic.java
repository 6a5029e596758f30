/*
 * Exposes an Introduction and lists of ElectricityEntry and Power through getters only; nothing in
 * the class assigns them, so each can be null.
 */
package com.pellalio.parknail.model;

import java.util.List;

public class Photovoltaic {
    private Introduction gailan;
    private List<ElectricityEntry> fadian;
    private List<Power> gonglv;

    public Introduction getGailan() {
        return gailan;
    }

    public List<ElectricityEntry> getFadian() {
        return fadian;
    }

    public List<Power> getGonglv() {
        return gonglv;
    }
}
