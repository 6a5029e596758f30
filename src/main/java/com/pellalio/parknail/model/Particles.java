/*
 * Holds an Introduction object under gailan and a PMEntry list under the JSON key PM.
 */
package com.pellalio.parknail.model;

import java.util.List;

public class Particles {
    private Introduction gailan;
    private List<PMEntry> PM;

    public Introduction getGailan() {
        return gailan;
    }

    public List<PMEntry> getPM() {
        return PM;
    }
}
