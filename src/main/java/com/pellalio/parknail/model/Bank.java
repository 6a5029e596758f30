/*
 * String id and name, filled by Gson from matching JSON keys.
 */
package com.pellalio.parknail.model;

public class Bank {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
