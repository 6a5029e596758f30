/*
 * Decoded park profile: avatar, cover, username, introduce and scale strings plus image strings;
 * scale is text, so any number in it must be parsed.
 */
package com.pellalio.parknail.model;

import com.pellalio.baselib.base.BaseBean;

import java.util.List;

public class ParkBean extends BaseBean {
    private String avatar;
    private String cover;
    private String username;
    private String introduce;
    private String scale;
    /**
     * null, not empty, when images is absent.
     */
    private List<String> images;

    public String getAvatar() {
        return avatar;
    }

    public String getCover() {
        return cover;
    }

    public String getUsername() {
        return username;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getScale() {
        return scale;
    }

    public List<String> getImages() {
        return images;
    }
}
