/*
 * View that draws a 270-degree white arc and spins it by advancing the start angle 8 degrees on
 * each frame while running is set. Each onDraw schedules the next frame, so the loop ends once
 * smoothToHide clears the flag.
 */
package com.pellalio.baselib.view.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载中指示器：一段转动的圆弧，smoothToShow 淡入并转动，smoothToHide 淡出并停止
 */
public class AVLoadingIndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private boolean running;
    private float angle;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    public void smoothToShow() {
        running = true;
        setVisibility(VISIBLE);
        // Alpha starts at 0 so the fade-in begins from transparent even when the view was already
        // visible.
        setAlpha(0f);
        animate().alpha(1f).setDuration(200);
        // Invalidating starts the frame loop again after a hide stopped it.
        invalidate();
    }

    public void smoothToHide() {
        running = false;
        animate().alpha(0f).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by the full stroke width on every side, so the stroke never reaches
        // the view's edges.
        float half = paint.getStrokeWidth();
        oval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(oval, angle, 270, false, paint);
        if (running) {
            // Example: 352 + 8 = 360 wraps to 0, keeping the angle between 0 and 359.
            angle = (angle + 8) % 360;
            postInvalidateOnAnimation();
        }
    }
}
