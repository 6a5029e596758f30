/*
 * Abstract LinearLayout base for pull-to-refresh headers whose constructors pass straight to
 * LinearLayout; the state hook also gets the previous state, so a header can tell 2 to 1 from 0 to
 * 1.
 */
package com.pellalio.baselib.view.refreshview.headfoot;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 下拉刷新的头部视图。state：0 正常，1 刷新中，2 释放刷新
 */
public abstract class RefreshView extends LinearLayout {

    public RefreshView(Context context) {
        super(context);
    }

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Relies on the LinearLayout constructor added in API 21; calling it on older devices fails.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RefreshView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 状态变化时调用
     */
    protected abstract void onStateChange(int state, int preState);
}
