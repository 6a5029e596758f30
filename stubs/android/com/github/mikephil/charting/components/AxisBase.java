// Stand-in for MPAndroidChart's AxisBase (not served): an axis's range start, label spacing and
// formatter, and how its line and grid are drawn.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private float granularity;
    private float axisMinimum;
    private boolean customAxisMinimum;
    private float axisLineWidth = 1f;
    private float gridLineWidth = 1f;
    private boolean drawGridLines = true;
    private boolean centerAxisLabels;
    private int labelCount = 6;
    private ValueFormatter valueFormatter = new ValueFormatter() { };
    private int axisLineColor = Color.GRAY;

    /** Smallest step between two labels; 0 for none. */
    public float getGranularity() {
        return granularity;
    }

    /**
     * MPAndroidChart also turns granularity on here; this stub only stores the value.
     */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    /** Once set, the axis starts here instead of at the data's minimum. */
    public void setAxisMinimum(float axisMinimum) {
        this.axisMinimum = axisMinimum;
        customAxisMinimum = true;
    }

    public boolean isAxisMinimumCustom() {
        return customAxisMinimum;
    }

    /** In dp. */
    public float getAxisLineWidth() {
        return axisLineWidth;
    }

    public void setAxisLineWidth(float axisLineWidth) {
        this.axisLineWidth = axisLineWidth;
    }

    /** In dp. */
    public float getGridLineWidth() {
        return gridLineWidth;
    }

    public void setGridLineWidth(float gridLineWidth) {
        this.gridLineWidth = gridLineWidth;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    /** Centred labels sit half a step after each step, between two steps (e.g. under bar groups). */
    public boolean isCenterAxisLabels() {
        return centerAxisLabels;
    }

    public void setCenterAxisLabels(boolean centerAxisLabels) {
        this.centerAxisLabels = centerAxisLabels;
    }

    /** About how many labels the axis shows. */
    public int getLabelCount() {
        return labelCount;
    }

    /**
     * MPAndroidChart clamps the count to 2..25; this stub keeps any value.
     */
    public void setLabelCount(int labelCount) {
        this.labelCount = labelCount;
    }

    /** force: always exactly count labels; the stand-in takes count as a guide either way. */
    public void setLabelCount(int count, boolean force) {
        setLabelCount(count);
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public void setAxisLineColor(int axisLineColor) {
        this.axisLineColor = axisLineColor;
    }
}
