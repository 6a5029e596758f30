package com.pellalio.parknail.model;

/**
 * A to-do; content is a link or plain text.
 */
public class BackLogBean {
    /**
     * Either a link or plain text. ComingAdapter shows it as text in both cases.
     */
    private String content;

    public String getContent() {
        return content;
    }
}
