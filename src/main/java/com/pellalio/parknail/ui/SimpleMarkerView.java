/*
 * Chart marker that shows the highlighted entry's y value in a text view, framed by either a
 * prefix or a suffix. Each setter clears the other part and the prefix starts empty, so the label
 * is either prefix plus value or value plus unit, never both.
 */
package com.pellalio.parknail.ui;

import android.content.Context;
import android.widget.TextView;

import com.pellalio.parknail.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * IMarker on chart view
 *
 */
public class SimpleMarkerView extends MarkerView {

    private TextView view;

    private String unit = "T";
    private String start = "";

    public SimpleMarkerView(Context context) {
        super(context, R.layout.item_marker);
        view = findViewById(R.id.tv_marker_value);
    }

    @Override
    public MPPointF getOffset() {
        // Shifts the marker left by half its width and up by its height plus 20 pixels, so it sits
        // centered above the touched point; for example, a 100 by 40 marker is offset by (-50,
        // -60).
        return new MPPointF(-(getWidth() / 2), -getHeight() - 20);
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The text is set before calling super, which measures and lays out the marker, so its
        // size fits the new label; for example, an empty start, y of 3.5 and unit T give 3.5T.
        view.setText(start + e.getY() + unit);
        super.refreshContent(e, highlight);
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
        this.start = "";
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
        this.unit = "";
    }
}
