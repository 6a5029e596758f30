// Stand-in for MPAndroidChart's LineChart (com.github.PhilJay:MPAndroidChart is not served): draws
// each series as a straight or smoothed line, with circles and a fill below where asked, and a
// vertical line at the selected value.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Unlike MPAndroidChart, a smoothed line here bends through control points at the midpoint between
 * neighbouring values, with no cubic intensity, and a selection gets only a vertical line, where
 * the library by default also draws a horizontal one.
 */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (ILineDataSet set : data.getDataSets()) {
            if (set.getEntryCount() == 0) continue;
            Path path = new Path();
            float lastX = 0, lastY = 0;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = px(e.getX()), y = py(e.getY() * phaseY);
                if (i == 0) path.moveTo(x, y);
                else if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                    float mid = (lastX + x) / 2;
                    path.cubicTo(mid, lastY, mid, y, x, y);
                } else path.lineTo(x, y);
                lastX = x;
                lastY = y;
            }
            if (set.isDrawFilledEnabled()) {
                float base = py(Math.max(yMin, 0f));
                Path fill = new Path(path);
                fill.lineTo(lastX, base);
                fill.lineTo(px(set.getEntryForIndex(0).getX()), base);
                fill.close();
                Drawable drawable = set.getFillDrawable();
                if (drawable != null) {
                    int save = canvas.save();
                    canvas.clipPath(fill);
                    drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) base);
                    drawable.draw(canvas);
                    canvas.restoreToCount(save);
                } else {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(set.getColor());
                    paint.setAlpha(85);
                    canvas.drawPath(fill, paint);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (set.isDrawCirclesEnabled()) {
                    paint.setColor(set.getColor(i));
                    canvas.drawCircle(px(e.getX()), py(e.getY() * phaseY), dp(3), paint);
                }
                if (drawValues()) drawValue(canvas, e.getY(), px(e.getX()), py(e.getY() * phaseY));
            }
        }
        if (highlighted != null) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.GRAY);
            paint.setStrokeWidth(dp(1));
            canvas.drawLine(px(highlighted.getX()), content.top, px(highlighted.getX()), content.bottom, paint);
        }
    }
}
