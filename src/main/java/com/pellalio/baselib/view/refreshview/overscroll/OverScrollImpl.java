/*
 * Adds a top over-scroll to a layout manager that forwards its scrollVerticallyBy here and
 * supplies the normal scroll through superScrollVerticallyBy. overScrollDistance grows while the
 * user drags past the top and shrinks on upward scrolls, never below lockTop here.
 */
package com.pellalio.baselib.view.refreshview.overscroll;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 顶部越界滚动：拖动到顶后继续下拉时，内容按一半的距离下移；往回滚时先收回越界距离，
 * 但不低于锁定的位置（如刷新中的头部高度）
 */
public class OverScrollImpl {

    private final RecyclerView recyclerView;
    private int overScrollDistance;
    private int lockTop;

    public OverScrollImpl(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public int scrollVerticallyBy(OverScrollLayoutManager lm, int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The manager passed in must also be a RecyclerView.LayoutManager, or this cast throws.
        RecyclerView.LayoutManager layoutManager = (RecyclerView.LayoutManager) lm;
        if (dy > 0 && overScrollDistance > lockTop) {
            // E.g. distance 100, lockTop 60, dy 50: 40 is retracted and the other 10 scrolls
            // normally.
            int back = Math.min(dy, overScrollDistance - lockTop);
            overScrollDistance -= back;
            layoutManager.offsetChildrenVertical(-back);
            return back + (dy > back ? lm.superScrollVerticallyBy(dy - back, recycler, state) : 0);
        }
        int scrolled = lm.superScrollVerticallyBy(dy, recycler, state);
        int over = dy - scrolled;
        if (over < 0 && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
            // E.g. dy -30 with only -10 scrolled: over is -20, the children move down 10, and dy
            // is reported as fully consumed.
            int pull = -over / 2;
            overScrollDistance += pull;
            layoutManager.offsetChildrenVertical(pull);
            return dy;
        }
        return scrolled;
    }

    public int getOverScrollDistance() {
        return overScrollDistance;
    }

    public void setLockOverScrollTop(int top) {
        lockTop = top;
    }

    public interface OverScrollLayoutManager {
        int superScrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state);

        int getOverScrollDistance();

        void setLockOverScrollTop(int top);
    }
}
