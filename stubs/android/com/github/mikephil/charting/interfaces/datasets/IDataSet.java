// Stand-in for MPAndroidChart's IDataSet (not served): what a chart reads from a data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet<T extends Entry> {

    int getEntryCount();

    T getEntryForIndex(int index);

    String getLabel();

    /** The first colour. */
    int getColor();

    /** The colour of entry index; the colours repeat when there are fewer than entries. */
    int getColor(int index);

    boolean isHighlightEnabled();
}
