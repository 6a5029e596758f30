/*
 * Extends ScrollView to report the vertical scroll direction to an optional OnMoveTouchListener: a
 * scroll step larger than 15 pixels fires onMoveUp when the offset grows and onMoveDown when it
 * shrinks.
 */
package com.pellalio.baselib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    /**
     * Null until it is set; callbacks are skipped while it is null.
     */
    private OnMoveTouchListener mMoveTouchListener;

    public void setmMoveTouchListener(OnMoveTouchListener moveTouchListener){
        this.mMoveTouchListener = moveTouchListener;
    }

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // Steps of 15 pixels or less fire nothing. A move from 100 to 120 fires onMoveUp, while a
        // move from 100 to 110 fires nothing.
        if (oldy < y && y - oldy > 15) {
            // 向上滚动
            if(mMoveTouchListener != null){
                mMoveTouchListener.onMoveUp();
            }
        } else if (oldy > y && (oldy - y) > 15) {
            // 向下滚动
            if(mMoveTouchListener != null){
                mMoveTouchListener.onMoveDown();
            }
        }
    }

    public interface OnMoveTouchListener{

        void onMoveUp();

        void onMoveDown();
    }

}
