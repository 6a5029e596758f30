/*
 * Row for a sectioned list that holds either a header string or a RecruitsBean item.
 */
package com.pellalio.parknail.model;

import com.chad.library.adapter.base.entity.SectionEntity;

public class HistorySectionEntity implements SectionEntity {

    private boolean isHeader;
    private String header;
    private RecruitsBean item;

    /**
     * Leaves item null. Passing false here gives a non-header row with no item.
     */
    public HistorySectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }

    public HistorySectionEntity(RecruitsBean item) {
        isHeader = false;
        this.item = item;
    }

    @Override
    public boolean isHeader() {
        return isHeader;
    }

    @Override
    public int getItemType() {
        // Headers report -99 and items report -100, and these two values separate header rows from
        // item rows.
        return isHeader() ? -99 : -100;
    }

    public String getHeader() {
        return header;
    }

    public RecruitsBean getItem() {
        return item;
    }
}
