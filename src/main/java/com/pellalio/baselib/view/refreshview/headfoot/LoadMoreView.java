/*
 * Abstract LinearLayout base for load-more footers that forwards the view constructors unchanged;
 * subclasses receive both the new and the previous state, so they can react to a transition such
 * as 1 to 3 rather than to the state alone.
 */
package com.pellalio.baselib.view.refreshview.headfoot;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 上拉加载的底部视图。state：0 正常，1 加载中，2 可加载，3 加载失败，4 没有更多，5 空数据重新加载
 */
public abstract class LoadMoreView extends LinearLayout {

    public LoadMoreView(Context context) {
        super(context);
    }

    public LoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument LinearLayout constructor exists only from API 21, so call this one only
     * there.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LoadMoreView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 状态变化时调用
     */
    protected abstract void onStateChange(int state, int preState);
}
