// Stand-in for MPAndroidChart's BarChart (com.github.PhilJay:MPAndroidChart is not served): draws
// each bar of each series as a rectangle, the selected one in its highlight colour; groupBars puts
// the series' bars side by side.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends BarLineChartBase<BarData> {
    /** x room before the first and after the last bar once grouped; -1 while not grouped. */
    private float groupPadding = -1f;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setData(BarData data) {
        groupPadding = -1f;
        super.setData(data);
    }

    /**
     * Moves the i-th bar of every series into group i: groups are
     * (barWidth + barSpace) * series + groupSpace wide and start at fromX, the bars side by side
     * in series order, groupSpace / 2 free at each side of a group.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        // Without data this stub returns quietly, and it also groups a single series;
        // MPAndroidChart throws in both cases.
        if (data == null) return;
        float barWidth = data.getBarWidth();
        float groupWidth = (barWidth + barSpace) * data.getDataSets().size() + groupSpace;
        int groups = 0;
        for (IBarDataSet set : data.getDataSets()) groups = Math.max(groups, set.getEntryCount());
        for (int i = 0; i < groups; i++) {
            float x = fromX + i * groupWidth + groupSpace / 2;
            for (IBarDataSet set : data.getDataSets()) {
                if (i < set.getEntryCount()) set.getEntryForIndex(i).setX(x + barSpace / 2 + barWidth / 2);
                x += barWidth + barSpace;
            }
        }
        groupPadding = groupSpace / 2 + barSpace / 2 + barWidth / 2;
        notifyDataSetChanged();
    }

    @Override
    protected float xPadding() {
        return groupPadding >= 0 ? groupPadding : data.getBarWidth() / 2;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = data.getBarWidth() / 2;
        float base = py(Math.max(yMin, 0f));
        paint.setStyle(Paint.Style.FILL);
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                int color = set.getColor(i);
                if (e == highlighted) {
                    color = set.getHighLightColor();
                    color = Color.argb(set.getHighLightAlpha(), Color.red(color), Color.green(color), Color.blue(color));
                }
                paint.setColor(color);
                float top = py(e.getY() * phaseY);
                canvas.drawRect(px(e.getX() - half), Math.min(top, base), px(e.getX() + half), Math.max(top, base), paint);
                if (drawValues()) drawValue(canvas, e.getY(), px(e.getX()), Math.min(top, base));
            }
        }
    }
}
