/*
 * Decoded article whose field names are the JSON keys, so renaming one silently stops it being
 * filled; all fields are read-only after decoding.
 */
package com.pellalio.parknail.model;

import com.pellalio.baselib.base.BaseBean;

/**
 * An article; an empty cover means none.
 */
public class ArticleBean extends BaseBean {
    private int article_id;
    private String title;
    private String cover;
    /**
     * read_num stays 0 and title null when their keys are absent.
     */
    private int read_num;
    private long created_at;
    private String content;

    public int getArticle_id() {
        return article_id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public int getRead_num() {
        return read_num;
    }

    public long getCreated_at() {
        return created_at;
    }

    public String getContent() {
        return content;
    }
}
