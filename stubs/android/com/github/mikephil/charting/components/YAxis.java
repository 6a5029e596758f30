// Stand-in for MPAndroidChart's YAxis (not served): a value axis, left or right of the chart.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private boolean drawZeroLine;

    public boolean isDrawZeroLineEnabled() {
        return drawZeroLine;
    }

    public void setDrawZeroLine(boolean drawZeroLine) {
        this.drawZeroLine = drawZeroLine;
    }
}
