package com.pellalio.parknail.model;

import java.io.Serializable;

/**
 * A monitoring camera; url is the page shown.
 */
public class Monitor implements Serializable {
    private String name;
    /**
     * The page shown for this camera.
     */
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
