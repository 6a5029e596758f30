/*
 * List item for a sectioned adapter that is either a header carrying a title string or a row
 * carrying a LocationBean; each constructor fills only its own side and leaves the other null.
 */
package com.pellalio.parknail.model;

import com.chad.library.adapter.base.entity.SectionEntity;

public class SimpleSectionEntity implements SectionEntity {

    private boolean isHeader;
    private LocationBean t;
    private String header;

    public SimpleSectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;

    }

    /**
     * Rows built here keep isHeader false and header null.
     */
    public SimpleSectionEntity(LocationBean t) {
        this.t = t;
    }

    @Override
    public boolean isHeader() {
        return isHeader;
    }

    public String getHeader() {
        return header;
    }

    public LocationBean getT() {
        return t;
    }

    @Override
    public int getItemType() {
        // Every instance, header or row, reports the same item type of -100, so only isHeader
        // tells the two kinds apart.
        return -100;
    }
}
