// Stand-in for MPAndroidChart's BarLineChartBase (com.github.PhilJay:MPAndroidChart is not served):
// a chart with an x axis and left/right y axes; draws axes, grid and labels, maps values to pixels
// and picks the entry nearest a tap by x.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean scaleYEnabled = true;
    private boolean scaleEnabled = true;
    private int maxVisibleValueCount = 100;
    private float visibleXRangeMinimum;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    /** Geometry of the last draw: the plot area and the value range it shows. */
    protected RectF content;
    protected float xMin, xMax, yMin, yMax;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public boolean isScaleYEnabled() {
        return scaleYEnabled;
    }

    /** Kept; the stand-in has no pinch zoom. */
    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    /** Kept; the stand-in has no pinch zoom. */
    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    /** Values are written on the chart only while it has fewer entries than this. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    /** Kept; the stand-in always shows the whole x range. */
    public void setVisibleXRangeMinimum(float minXRange) {
        visibleXRangeMinimum = minXRange;
    }

    /** Kept; the stand-in always shows the whole x range. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRangeMaximum = maxXRange;
    }

    public void setVisibleXRange(float minXRange, float maxXRange) {
        setVisibleXRangeMinimum(minXRange);
        setVisibleXRangeMaximum(maxXRange);
    }

    /** Room in x units beside the first and last entries (half a bar for bar charts). */
    protected float xPadding() {
        return 0f;
    }

    protected boolean drawValues() {
        return data.getEntryCount() < maxVisibleValueCount;
    }

    @Override
    protected void drawChart(Canvas canvas, RectF c) {
        xMin = xAxis.isAxisMinimumCustom() ? xAxis.getAxisMinimum() : data.getXMin() - xPadding();
        // Both y axes take the left axis's range and label step. In MPAndroidChart each y axis has
        // its own range from the data sets bound to it.
        xMax = Math.max(data.getXMax() + xPadding(), xMin + 1e-3f);
        yMin = axisLeft.isAxisMinimumCustom() ? axisLeft.getAxisMinimum() : Math.min(0f, data.getYMin());
        yMax = Math.max(data.getYMax(), yMin);
        yMax += yMax == yMin ? 1f : (yMax - yMin) * 0.1f;
        float yStep = step(yMax - yMin, axisLeft);
        float labelHeight = textPaint.getTextSize() + dp(4);
        c.left += yLabelWidth(axisLeft, yStep);
        c.right -= yLabelWidth(axisRight, yStep);
        if (xAxis.isEnabled()) {
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) c.bottom -= labelHeight;
            else c.top += labelHeight;
        }
        content = c;

        textPaint.setColor(Color.DKGRAY);
        // y axes: labels, grid, axis line, zero line
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            if (!axis.isEnabled()) continue;
            boolean left = axis == axisLeft;
            textPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
            for (float v = (float) Math.ceil(yMin / yStep) * yStep; v <= yMax; v += yStep) {
                canvas.drawText(axis.getValueFormatter().getFormattedValue(v), left ? c.left - dp(4) : c.right + dp(4),
                        py(v) + textPaint.getTextSize() / 3, textPaint);
                if (axis.isDrawGridLinesEnabled()) line(canvas, c.left, py(v), c.right, py(v), Color.LTGRAY, axis.getGridLineWidth());
            }
            float x = left ? c.left : c.right;
            line(canvas, x, c.top, x, c.bottom, axis.getAxisLineColor(), axis.getAxisLineWidth());
            if (axis.isDrawZeroLineEnabled() && yMin <= 0 && yMax >= 0) line(canvas, c.left, py(0), c.right, py(0), Color.GRAY, 1f);
        }
        // x axis: labels from the formatter, grid, axis line
        if (xAxis.isEnabled()) {
            float xStep = step(xMax - xMin, xAxis);
            boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
            float labelY = bottom ? c.bottom + labelHeight - dp(2) : c.top - dp(4);
            textPaint.setTextAlign(Paint.Align.CENTER);
            for (float v = (float) Math.ceil(xMin / xStep) * xStep; v <= xMax + 1e-3f; v += xStep) {
                float at = xAxis.isCenterAxisLabels() ? v + xStep / 2 : v;
                if (at > xMax + 1e-3f) break;
                String label = xAxis.getValueFormatter().getFormattedValue(at);
                if (label != null) canvas.drawText(label, px(at), labelY, textPaint);
                if (xAxis.isDrawGridLinesEnabled()) line(canvas, px(v), c.top, px(v), c.bottom, Color.LTGRAY, xAxis.getGridLineWidth());
            }
            float y = bottom ? c.bottom : c.top;
            line(canvas, c.left, y, c.right, y, xAxis.getAxisLineColor(), xAxis.getAxisLineWidth());
        }
        int save = canvas.save();
        canvas.clipRect(c.left, c.top - dp(16), c.right, c.bottom);
        drawData(canvas);
        canvas.restoreToCount(save);
    }

    /** Draws the series with px/py. */
    protected abstract void drawData(Canvas canvas);

    /** Writes a value with the data's formatter above the point (x, y). */
    protected void drawValue(Canvas canvas, float value, float x, float y) {
        String text = data.getValueFormatter().getFormattedValue(value);
        if (text == null || text.isEmpty()) return;
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, x, y - dp(4), textPaint);
    }

    /** A round label step: range / labelCount rounded up to 1, 2, 5 or 10 times a power of ten, at least the granularity. */
    private static float step(float range, AxisBase axis) {
        float raw = Math.max(range / Math.max(axis.getLabelCount(), 1), axis.getGranularity());
        if (raw <= 0) return 1f;
        float magnitude = (float) Math.pow(10, Math.floor(Math.log10(raw)));
        float n = raw / magnitude;
        float step = (n > 5 ? 10 : n > 2 ? 5 : n > 1 ? 2 : 1) * magnitude;
        return Math.max(step, axis.getGranularity());
    }

    private float yLabelWidth(YAxis axis, float yStep) {
        if (!axis.isEnabled()) return 0f;
        float width = 0f;
        for (float v = (float) Math.ceil(yMin / yStep) * yStep; v <= yMax; v += yStep) {
            width = Math.max(width, textPaint.measureText(axis.getValueFormatter().getFormattedValue(v)));
        }
        return width + dp(6);
    }

    private void line(Canvas canvas, float x1, float y1, float x2, float y2, int color, float widthDp) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(dp(widthDp));
        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    protected float px(float x) {
        return content.left + (x - xMin) / (xMax - xMin) * content.width();
    }

    protected float py(float y) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    /** The entry nearest the tap by x, over all data sets that allow highlighting. */
    @Override
    protected Highlight pick(float x, float y) {
        // Only the tap's x counts, and any distance is accepted. MPAndroidChart also weighs the
        // distance in y to choose between data sets, and ignores taps beyond the chart's maximum
        // highlight distance.
        if (content == null) return null;
        float value = xMin + (x - content.left) / content.width() * (xMax - xMin);
        Highlight best = null;
        float distance = Float.MAX_VALUE;
        for (int s = 0; s < data.getDataSets().size(); s++) {
            IDataSet<? extends Entry> set = data.getDataSets().get(s);
            if (!set.isHighlightEnabled()) continue;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (Math.abs(e.getX() - value) < distance) {
                    distance = Math.abs(e.getX() - value);
                    best = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        return best;
    }

    @Override
    protected PointF position(Entry e, Highlight h) {
        return new PointF(px(e.getX()), py(e.getY() * phaseY));
    }
}
