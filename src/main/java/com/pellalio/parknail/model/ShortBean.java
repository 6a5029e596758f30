/*
 * Pairs a boolean flag with a url; the no-argument constructor leaves the flag false and the url
 * null.
 */
package com.pellalio.parknail.model;

public class ShortBean {
    private boolean isLong;
    private String url;


    public ShortBean() {
    }

    public ShortBean(boolean isLong, String url) {
        this.isLong = isLong;
        this.url = url;
    }

    public boolean isLong() {
        return isLong;
    }

    public void setLong(boolean aLong) {
        isLong = aLong;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
