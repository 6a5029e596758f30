/*
 * CoordinatorLayout that tracks its first AppBarLayout child and drives a pull-to-refresh header
 * through OnHeaderListener callbacks. The pull threshold is the screen height divided by part, and
 * openAnimationSize is about seven tenths of that threshold. onRefresh reports the header at full
 * open size, and loadRefreshEnd later animates it back to zero. openFolding and closeFolding
 * change the app bar children's scroll flags so the header can collapse or stays pinned. A
 * global-layout listener, registered at construction and again on attach and removed on detach,
 * finds the header after each layout pass.
 */
package com.pellalio.parknail.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

public class TestCoordinatorLayout extends CoordinatorLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    private final String TAG = "TestCoordinatorLayout";

    /**
     * 打开下拉刷新的阈值(最大滑动距离)
     */
    private int maxRefreshScroll = 0;


    /**
     * Divisor of the screen height for the pull threshold; with 10, a 1920-pixel screen gives a
     * maxRefreshScroll of 192.
     */
    private int part = 10;
    /**
     * 一个无效的值
     */
    private final int default_value = -1;

    /**
     * 下拉距离
     */
    private float baselineValue = 0;

    /**
     * 一遍重复拿到数据避免多次计算
     */
    private int TotalScrollRange = -1;
    private int verticalOffset = -1;

    /**
     * Appbarlayout里面的内容
     */
    private List<View> childScrollView;

    /**
     * 外部调用的View
     */
    private AppBarLayout headerLayout;

    private HeaderAppbarState appbarState = HeaderAppbarState.CLOSE;

    private PointState point = PointState.POINT_NORMAL;


    /**
     * Starts at -1 but is replaced when the constructor calls setMaxRefreshScroll, so after
     * construction it always matches the current threshold.
     */
    private int openAnimationSize = -1;

    public enum HeaderAppbarState {
        OPEN, CLOSE
    }

    public enum PointState {
        POINT_NORMAL, POINT_DOWN, POINT_UP, POINT_MOVE
    }

    public interface OnHeaderListener {
        /**
         * 下拉刷新
         */
        void onRefresh();

        /**
         * 折叠动画进度回调
         *
         * @param process 0~max
         */
        void onHeaderCloseAnimation(float process);

        /**
         * 回调垂直方向的滑动距离
         *
         * @param isRefresh 是否打开了下拉刷新
         * @param state     Appbar状态
         * @param process   动画进度
         */
        void onVerticalMoveSize(boolean isRefresh, HeaderAppbarState state, float process);
    }

    private OnHeaderListener onHeaderListener;


    public TestCoordinatorLayout(Context context) {
        this(context, null);
    }

    public TestCoordinatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TestCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTestCoordinator(context);
    }

    private void initTestCoordinator(Context context) {
        // Must run before any refresh call, because it also sets openAnimationSize, which
        // onRefresh and loadRefreshEnd rely on.
        setMaxRefreshScroll(context.getResources().getDisplayMetrics().heightPixels / part);
        this.childScrollView = new ArrayList<>();
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }


    public void onRefresh() {
        if (onHeaderListener != null) {
            // Records the header as pulled out by the full open size, so a later loadRefreshEnd
            // passes both of its checks and starts the closing animation.
            baselineValue = -openAnimationSize;
            // The listener first sees the header fully open, and only then is asked to start
            // loading.
            onHeaderListener.onHeaderCloseAnimation(openAnimationSize);
            onHeaderListener.onRefresh();
        }
        // This runs whether or not a listener is set, and it is skipped until onGlobalLayout has
        // found the header.
        if (headerLayout != null) headerLayout.setExpanded(true);
    }

    public void loadRefreshEnd() {
        // Closes only when the recorded pull is negative and at least the open size; with an
        // openAnimationSize of 133, a baselineValue of -133 starts the animation and -100 does
        // nothing.
        if (baselineValue < 0) {
            if (Math.abs(baselineValue) >= openAnimationSize) {
                closeHeaderAnimator().start();
            }
        }
    }

    private void openFolding(AppBarLayout v) {
        int childCount = v.getChildCount();
        if (childCount > 0) {
            for (int index = 0; index < childCount; index++) {
                View childAt = v.getChildAt(index);
                AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) childAt.getLayoutParams();
                // Only children pinned with NO_SCROLL are switched to scroll plus
                // exit-until-collapsed; children with any other flags keep them.
                if (params.getScrollFlags() == AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL) {
                    params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                            | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
                }
            }
            // A single layout request after the loop applies the new flags, and it is made even
            // when no child changed.
            v.requestLayout();
        }
    }

    /**
     * Needs onGlobalLayout to have found an AppBarLayout first; before that, headerLayout is null
     * and this call throws a NullPointerException.
     */
    public void openFolding() {
        openFolding(headerLayout);
    }

    private void closeFolding(AppBarLayout v) {
        int childCount = v.getChildCount();
        if (childCount > 0) {
            for (int index = 0; index < childCount; index++) {
                View childAt = v.getChildAt(index);
                AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) childAt.getLayoutParams();
                // Pins every child that is not already NO_SCROLL, which stops the app bar from
                // collapsing.
                if (params.getScrollFlags() != AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL) {
                    params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL);
                    // Only a change needs a new layout pass; HomeFragment calls this on every one.
                    v.requestLayout();
                }
            }
        }
    }

    public void closeFolding() {
        // Has the same precondition as openFolding: call it only after the first layout pass has
        // set headerLayout.
        closeFolding(headerLayout);
    }

    /**
     * 折叠动画Start
     */
    private ValueAnimator closeHeaderAnimator() {
        // Each call builds a new animator that runs from openAnimationSize down to 0 over 400 ms
        // and passes every value to onHeaderCloseAnimation.
        ValueAnimator animator = new ValueAnimator();
        animator.setFloatValues((float) openAnimationSize, 0.F);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // The listener is checked on every frame, so clearing it during the animation just
                // stops the callbacks.
                if (onHeaderListener != null) {
                    float values = (float) animator.getAnimatedValue();
                    onHeaderListener.onHeaderCloseAnimation(values);
                }
            }
        });
        animator.setDuration(400);
        return animator;
    }

    private ValueAnimator transitRefreshAnimator() {
        ValueAnimator animator = new ValueAnimator();
        if (Math.abs(baselineValue) >= openAnimationSize) {
            animator.setFloatValues((float) -openAnimationSize, 0.F);
        } else {
            animator.setFloatValues(baselineValue, 0.F);
        }
        animator.setDuration(100);
        return animator;
    }

    public void setOnHeaderListener(OnHeaderListener l) {
        this.onHeaderListener = l;
    }

    /**
     * 下拉的最大距离
     */
    public int getMaxRefreshScroll() {
        return maxRefreshScroll;
    }

    public void setMaxRefreshScroll(int maxRefreshScroll) {
        this.maxRefreshScroll = maxRefreshScroll;
        // Integer division happens before scaling: 192 / 10 = 19, and 19 × 7 = 133, so any
        // threshold under 10 gives an open size of 0.
        openAnimationSize = ((maxRefreshScroll / 10) * 7);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewTreeObserver observer = getViewTreeObserver();
        // Removing before adding leaves exactly one registration, even though the constructor has
        // already added this listener.
        observer.removeOnGlobalLayoutListener(this);
        observer.addOnGlobalLayoutListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        // Unregisters so the tree observer stops calling this view once it has left the window.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onGlobalLayout() {
        // Takes the first AppBarLayout child and stops searching; if no child is an AppBarLayout,
        // headerLayout keeps its earlier value.
        int childCount = getChildCount();
        if (childCount > 0) {
            for (int index = 0; index < childCount; index++) {
                View view = getChildAt(index);
                if (view instanceof AppBarLayout) {
                    headerLayout = (AppBarLayout) view;
                    return;
                }
            }
        }
    }

}
