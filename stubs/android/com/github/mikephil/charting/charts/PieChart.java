// Stand-in for MPAndroidChart's PieChart (com.github.PhilJay:MPAndroidChart is not served): draws
// the slices as a ring clockwise from the top, a hole in the middle and the slices' values (as
// percentages if asked) inside or outside; a tap selects the slice under it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.List;

/**
 * Draws the slices clockwise from the top around a hole of half the radius, as the library does.
 * Unlike the library, it draws no translucent circle around the hole, and a slice's label goes in
 * front of its value as one text rather than as a separate entry label.
 */
public class PieChart extends Chart<PieData> {
    private boolean usePercentValues;
    private boolean drawEntryLabels = true;
    private int holeColor = Color.WHITE;
    private boolean rotationEnabled = true;
    /** Geometry of the last draw. */
    private float centerX, centerY, radius, holeRadius, total;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Values are handed to the formatter as percentages of the total. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    /** Writes each slice's label beside its value. */
    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public boolean isRotationEnabled() {
        return rotationEnabled;
    }

    /** Kept; the stand-in's pie does not turn. */
    public void setRotationEnabled(boolean enabled) {
        // The flag is only stored, so the pie never turns; in MPAndroidChart rotation is on by
        // default and a drag turns the pie.
        rotationEnabled = enabled;
    }

    private IPieDataSet set() {
        return data.getDataSets().get(0);
    }

    @Override
    protected void drawChart(Canvas canvas, RectF c) {
        IPieDataSet set = set();
        boolean outside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        float room = outside ? dp(20) * (set.getValueLinePart1Length() + set.getValueLinePart2Length()) + dp(8) : 0f;
        centerX = c.centerX();
        centerY = c.centerY();
        radius = Math.max(Math.min(c.width(), c.height()) / 2 - room - dp(set.getSelectionShift()), dp(8));
        holeRadius = radius / 2;
        total = 0;
        for (int i = 0; i < set.getEntryCount(); i++) total += set.getEntryForIndex(i).getY();
        if (total <= 0) return;
        float angle = -90f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = e.getY() / total * 360f * phaseY;
            float outer = radius + (e == highlighted ? dp(set.getSelectionShift()) : 0f);
            float middle = (outer + holeRadius) / 2;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(outer - holeRadius);
            paint.setColor(set.getColor(i));
            canvas.drawArc(new RectF(centerX - middle, centerY - middle, centerX + middle, centerY + middle), angle, sweep, false, paint);
            drawSliceValue(canvas, set, i, e, Math.toRadians(angle + sweep / 2), outside);
            angle += sweep;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(holeColor);
        canvas.drawCircle(centerX, centerY, holeRadius, paint);
    }

    private void drawSliceValue(Canvas canvas, IPieDataSet set, int i, PieEntry e, double mid, boolean outside) {
        String text = data.getValueFormatter().getFormattedValue(usePercentValues ? e.getY() / total * 100f : e.getY());
        if (drawEntryLabels && e.getLabel() != null) text = e.getLabel() + " " + text;
        if (text == null || text.trim().isEmpty()) return;
        float cos = (float) Math.cos(mid), sin = (float) Math.sin(mid);
        float x, y;
        textPaint.setColor(Color.DKGRAY);
        if (outside) {
            float r1 = radius + dp(20) * set.getValueLinePart1Length();
            x = centerX + cos * r1 + (cos < 0 ? -1 : 1) * dp(20) * set.getValueLinePart2Length();
            y = centerY + sin * r1;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(1));
            paint.setColor(set.isUsingSliceColorAsValueLineColor() ? set.getColor(i) : Color.DKGRAY);
            canvas.drawLine(centerX + cos * radius, centerY + sin * radius, centerX + cos * r1, y, paint);
            canvas.drawLine(centerX + cos * r1, y, x, y, paint);
            textPaint.setTextAlign(cos < 0 ? Paint.Align.RIGHT : Paint.Align.LEFT);
        } else {
            x = centerX + cos * (radius + holeRadius) / 2;
            y = centerY + sin * (radius + holeRadius) / 2;
            textPaint.setTextAlign(Paint.Align.CENTER);
        }
        canvas.drawText(text, x, y + textPaint.getTextSize() / 3, textPaint);
    }

    /** One legend item per labelled slice. */
    @Override
    protected void legendItems(List<String> labels, List<Integer> colors) {
        IPieDataSet set = set();
        for (int i = 0; i < set.getEntryCount(); i++) {
            String label = set.getEntryForIndex(i).getLabel();
            if (label != null && !label.isEmpty()) {
                labels.add(label);
                colors.add(set.getColor(i));
            }
        }
    }

    /** The slice under the tap, by its angle; its highlight's x is the slice index. */
    @Override
    protected Highlight pick(float x, float y) {
        if (total <= 0) return null;
        float distance = (float) Math.hypot(x - centerX, y - centerY);
        if (distance < holeRadius || distance > radius) return null;
        double angle = (Math.toDegrees(Math.atan2(y - centerY, x - centerX)) + 90 + 360) % 360;
        IPieDataSet set = set();
        float start = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = set.getEntryForIndex(i).getY() / total * 360f;
            if (angle < start + sweep) return new Highlight(i, set.getEntryForIndex(i).getY(), 0);
            start += sweep;
        }
        return null;
    }

    @Override
    protected Entry entryFor(Highlight h) {
        int i = (int) h.getX();
        return h.getDataSetIndex() == 0 && i >= 0 && i < set().getEntryCount() ? set().getEntryForIndex(i) : null;
    }

    /** The outer edge of the slice, in its middle. */
    @Override
    protected PointF position(Entry e, Highlight h) {
        IPieDataSet set = set();
        float start = 0;
        for (int i = 0; i < (int) h.getX(); i++) start += set.getEntryForIndex(i).getY() / total * 360f;
        double mid = Math.toRadians(start + e.getY() / total * 180f - 90);
        return new PointF(centerX + (float) Math.cos(mid) * radius, centerY + (float) Math.sin(mid) * radius);
    }
}
