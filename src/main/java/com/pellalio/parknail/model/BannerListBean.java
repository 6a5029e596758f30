/*
 * Holds the banner list under data; every Banner carries both url and type_id, and nothing here
 * checks that the one its type needs is present.
 */
package com.pellalio.parknail.model;

import com.pellalio.baselib.base.BaseBean;

import java.util.List;

/**
 * Home banners; type 1 opens url, 2 the article type_id, 3 the market item type_id.
 */
public class BannerListBean extends BaseBean {
    private List<Banner> data;

    public List<Banner> getData() {
        return data;
    }

    /**
     * Static so Gson can create it without an outer BannerListBean.
     */
    public static class Banner {
        private String image;
        private int type;
        private String url;
        private int type_id;

        public String getImage() {
            return image;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public int getType_id() {
            return type_id;
        }
    }
}
