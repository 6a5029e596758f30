/*
 * Serializable name and code strings, so it can go in an Intent or Bundle.
 */
package com.pellalio.parknail.model;

import java.io.Serializable;

public class MarkModel implements Serializable {
    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
