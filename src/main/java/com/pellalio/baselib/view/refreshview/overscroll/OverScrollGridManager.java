/*
 * Grid layout manager whose vertical scrolling is handled by an OverScrollImpl built from the
 * given RecyclerView. The overridden scrollVerticallyBy hands the work to that delegate and passes
 * itself along, while superScrollVerticallyBy exposes the grid's own scroll; the over-scroll
 * distance and top lock are forwarded to the same delegate.
 */
package com.pellalio.baselib.view.refreshview.overscroll;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class OverScrollGridManager extends GridLayoutManager implements OverScrollImpl.OverScrollLayoutManager {

    OverScrollImpl overScrollImpl;

    /**
     * The RecyclerView only supplies the context and the view the delegate is built around; this
     * constructor does not attach the manager to it.
     */
    public OverScrollGridManager(RecyclerView recyclerView, int column) {
        super(recyclerView.getContext(), column);
        overScrollImpl = new OverScrollImpl(recyclerView);
    }

    public OverScrollGridManager(RecyclerView recyclerView, int column, int orientation, boolean reverseLayout) {
        super(recyclerView.getContext(), column, orientation, reverseLayout);
        overScrollImpl = new OverScrollImpl(recyclerView);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return overScrollImpl.scrollVerticallyBy(this, dy, recycler, state);
    }

    @Override
    public int superScrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int getOverScrollDistance() {
        return overScrollImpl.getOverScrollDistance();
    }

    /**
     * 设置 锁定ScrollTop
     * @param top 锁定的位置
     */
    @Override
    public void setLockOverScrollTop(int top) {
        overScrollImpl.setLockOverScrollTop(top);
    }
}
