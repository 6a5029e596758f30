/*
 * A message's title, content, created_at and type_id.
 */
package com.pellalio.parknail.model;

public class MessageBean {
    private String content;
    private String title;
    private long created_at;
    /**
     * Boxed, so it is null when absent; unboxing it to int then throws.
     */
    private Integer type_id;

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public long getCreated_at() {
        return created_at;
    }

    public Integer getType_id() {
        return type_id;
    }
}
