/*
 * Relative layout used as a drop-down banner that hides itself just above its own top edge before
 * sliding in. One showTips call chains slide in, pause and slide out, then calls the registered
 * callback.
 */
package com.pellalio.baselib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 顶部提示条：showTips 从上方滑入，停留片刻后滑出，结束时回调
 */
public class TipRelativeLayout extends RelativeLayout {

    /**
     * Durations in milliseconds; one showTips run lasts about 300 + 1500 + 300 = 2100 ms.
     */
    private static final long SLIDE = 300;
    private static final long STAY = 1500;
    private AnimationEndCallback animationEnd;

    public TipRelativeLayout(Context context) {
        super(context);
    }

    public TipRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 状态栏高度，留作顶部内边距
     */
    public void setTitleHeight(int height) {
        setPadding(getPaddingLeft(), height, getPaddingRight(), getPaddingBottom());
    }

    public void setAnimationEnd(AnimationEndCallback callback) {
        this.animationEnd = callback;
    }

    public void showTips() {
        // Posting waits for the message queue, so getHeight returns the laid-out height rather
        // than 0 on a view that was just added.
        post(new Runnable() {
            @Override
            public void run() {
                setTranslationY(-getHeight());
                // setStartDelay(0) clears the 1500 ms delay left by the previous slide-out,
                // because animate() hands back the same animator each time.
                animate().translationY(0).setStartDelay(0).setDuration(SLIDE).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        animate().translationY(-getHeight()).setStartDelay(STAY).setDuration(SLIDE)
                                .withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (animationEnd != null) {
                                            animationEnd.onAnimationEnd();
                                        }
                                    }
                                });
                    }
                });
            }
        });
    }

    public interface AnimationEndCallback {
        void onAnimationEnd();
    }
}
