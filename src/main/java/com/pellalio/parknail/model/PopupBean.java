/*
 * BaseBean carrying a pop-up box image string and an integer id, each with a plain getter and
 * setter.
 */
package com.pellalio.parknail.model;

import com.pellalio.baselib.base.BaseBean;

public class PopupBean extends BaseBean {

    /**
     * home_pop_box_image
     * home_pop_box_id : 1001
     */

    private String home_pop_box_image;
    /**
     * As an int, this defaults to 0 when never set; the header comment shows a sample value of
     * 1001.
     */
    private int home_pop_box_id;

    public String getHome_pop_box_image() {
        return home_pop_box_image;
    }

    public void setHome_pop_box_image(String home_pop_box_image) {
        this.home_pop_box_image = home_pop_box_image;
    }

    public int getHome_pop_box_id() {
        return home_pop_box_id;
    }

    public void setHome_pop_box_id(int home_pop_box_id) {
        this.home_pop_box_id = home_pop_box_id;
    }

}
