/*
 * GridView that, while need is set, measures against a very large AT_MOST height, so the parent
 * gets the full content height instead of a scrolling window.
 */
package com.pellalio.baselib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 嵌在列表或滚动视图里的 GridView：need 为 true 时展开全部行，不再自己滚动
 */
public class GridViewScroll extends GridView {

    private boolean need;

    public GridViewScroll(Context context) {
        super(context);
    }

    public GridViewScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewScroll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean getNeed() {
        return need;
    }

    public void setNeed(boolean need) {
        this.need = need;
        // Requests a new layout so the changed mode applies on the next measure pass.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (need) {
            // Shifting right by 2 keeps the size clear of the two mode bits a MeasureSpec packs
            // into its top, so the spec is not corrupted.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
