// Stand-in for MPAndroidChart's Chart base (com.github.PhilJay:MPAndroidChart is not served): a view
// that keeps its data, draws it plainly (legend, description, no-data text, marker) and reports the
// entry a tap selects.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected T data;
    /**
     * This stub defaults to empty text; MPAndroidChart shows "No chart data available." until it
     * is changed.
     */
    private String noDataText = "";
    private int noDataTextColor = Color.DKGRAY;
    private boolean touchEnabled = true;
    private final float[] extraOffsets = new float[4];
    private Description description = new Description();
    private final Legend legend = new Legend();
    private IMarker marker;
    private OnChartValueSelectedListener listener;
    protected Highlight highlight;
    protected Entry highlighted;
    /** 0..1 while animateY runs: values are drawn at this share of their height. */
    protected float phaseY = 1f;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(dp(10));
    }

    public String getNoDataText() {
        return noDataText;
    }

    /** Shown instead of the chart while it has no data. */
    public void setNoDataText(String noDataText) {
        this.noDataText = noDataText;
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    /** When off, taps select nothing. */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /** Extra room around the chart, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    public IMarker getMarker() {
        return marker;
    }

    /** Drawn over the selected value. */
    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    /** Null before the first setData and after clear(). */
    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        highlight = null;
        highlighted = null;
        invalidate();
    }

    /** Drops the data: the no-data text shows again. */
    public void clear() {
        setData(null);
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    /** Grows the values from 0 to their height over durationMillis. */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /**
     * Selects the value h points to, or nothing when h is null or points to no entry; with
     * callListener the listener is told either way.
     */
    public void highlightValue(Highlight h, boolean callListener) {
        Entry e = h == null || data == null ? null : entryFor(h);
        highlight = e == null ? null : h;
        highlighted = e;
        if (callListener && listener != null) {
            if (e == null) listener.onNothingSelected();
            else listener.onValueSelected(e, h);
        }
        invalidate();
    }

    /** A tap selects the entry under it (see pick). */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null || data.getEntryCount() == 0) return super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Any ACTION_UP selects here, even at the end of a drag, and a second tap on the
            // selected value selects it again; MPAndroidChart clears the selection on that second
            // tap.
            highlightValue(pick(event.getX(), event.getY()), true);
            performClick();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Data with zero entries also shows the no-data text here; MPAndroidChart shows it only
        // while the data is null.
        if (data == null || data.getEntryCount() == 0) {
            textPaint.setColor(noDataTextColor);
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText == null ? "" : noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        RectF content = new RectF(getPaddingLeft() + dp(extraOffsets[0] + 4), getPaddingTop() + dp(extraOffsets[1] + 4),
                getWidth() - getPaddingRight() - dp(extraOffsets[2] + 4), getHeight() - getPaddingBottom() - dp(extraOffsets[3] + 4));
        if (description != null && description.isEnabled() && description.getText() != null && !description.getText().isEmpty()) {
            textPaint.setColor(Color.DKGRAY);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), content.right, content.bottom, textPaint);
            content.bottom -= textPaint.getTextSize() + dp(4);
        }
        drawLegend(canvas, content);
        drawChart(canvas, content);
        if (marker != null && highlighted != null) {
            PointF p = position(highlighted, highlight);
            marker.refreshContent(highlighted, highlight);
            marker.draw(canvas, p.x, p.y);
        }
    }

    /** A colour box and the label of each series; outside the chart the content rect gives it room. */
    private void drawLegend(Canvas canvas, RectF content) {
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        legendItems(labels, colors);
        if (!legend.isEnabled() || labels.isEmpty()) return;
        float form = dp(legend.getFormSize()), gap = dp(4);
        float height = Math.max(form, textPaint.getTextSize()) + 2 * gap;
        float width = 0;
        for (String label : labels) width += form + 3 * gap + textPaint.measureText(label);
        float x = legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT ? content.right - width : content.left;
        float top = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP ? content.top : content.bottom - height;
        float middle = top + height / 2;
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < labels.size(); i++) {
            paint.setColor(colors.get(i));
            canvas.drawRect(x, middle - form / 2, x + form, middle + form / 2, paint);
            x += form + gap;
            canvas.drawText(labels.get(i), x, middle + textPaint.getTextSize() / 3, textPaint);
            x += textPaint.measureText(labels.get(i)) + 2 * gap;
        }
        if (!legend.isDrawInside()) {
            if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) content.top += height;
            else content.bottom -= height;
        }
    }

    /** One legend item per labelled data set. */
    protected void legendItems(List<String> labels, List<Integer> colors) {
        for (IDataSet<? extends Entry> set : data.getDataSets()) {
            if (set.getLabel() != null && !set.getLabel().isEmpty()) {
                labels.add(set.getLabel());
                colors.add(set.getColor());
            }
        }
    }

    /** The first entry of the highlighted data set with the highlight's x and y. */
    protected Entry entryFor(Highlight h) {
        if (h.getDataSetIndex() < 0 || h.getDataSetIndex() >= data.getDataSets().size()) return null;
        IDataSet<? extends Entry> set = data.getDataSets().get(h.getDataSetIndex());
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() == h.getX() && e.getY() == h.getY()) return e;
        }
        return null;
    }

    /** Draws the data into content (in pixels). */
    protected abstract void drawChart(Canvas canvas, RectF content);

    /** The value under the pixel (x, y), or null; valid after a draw. */
    protected abstract Highlight pick(float x, float y);

    /** Where the marker of entry e points, in pixels; valid after a draw. */
    protected abstract PointF position(Entry e, Highlight h);

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
