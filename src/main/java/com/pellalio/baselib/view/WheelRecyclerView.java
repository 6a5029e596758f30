/*
 * RecyclerView fixed at five 40dp rows, padded by two rows at each end and snapped by a
 * LinearSnapHelper so a row settles on the middle line. The adapter reads the selected field to
 * colour that row black and the others grey. The field changes through setSelect, or when
 * scrolling stops, by finding the child under the view centre.
 */
package com.pellalio.baselib.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直列表显示 5 行，停在中间一行的即为选中项。
 * setData 不回调、选中重置为 0；setSelect 与滑动停下后选中变化时回调 OnSelectListener。
 */
public class WheelRecyclerView extends RecyclerView {

    private static final int SHOW_COUNT = 5;
    private final int itemHeight;
    private final LinearLayoutManager layoutManager;
    private final WheelAdapter adapter = new WheelAdapter();
    private List<String> data = new ArrayList<>();
    private int selected;
    private OnSelectListener onSelectListener;

    public WheelRecyclerView(Context context) {
        this(context, null);
    }

    public WheelRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Row height in pixels, truncated: at density 2.75 each row is 110 px, so the view is 550
        // px tall.
        itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        layoutManager = new LinearLayoutManager(context);
        setLayoutManager(layoutManager);
        setAdapter(adapter);
        // 上下各留两行空白，首尾项也能滚到中间
        setPadding(0, itemHeight * (SHOW_COUNT / 2), 0, itemHeight * (SHOW_COUNT / 2));
        // The padding rows stay visible only because children may draw into the padding; with
        // clipping on, the top and bottom two rows would stay blank.
        setClipToPadding(false);
        new LinearSnapHelper().attachToRecyclerView(this);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The parent's height spec is ignored, so the view is always exactly five rows tall, while
        // its width still follows the parent.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(itemHeight * SHOW_COUNT, MeasureSpec.EXACTLY));
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            // The child under the centre point is the snapped row; a gap or an empty list gives no
            // child and no change.
            View center = findChildViewUnder(getWidth() / 2f, getHeight() / 2f);
            int position = center == null ? NO_POSITION : getChildAdapterPosition(center);
            // Only a change of index triggers a rebind and a callback, so settling back on the
            // same row stays silent.
            if (position != NO_POSITION && position != selected) {
                selected = position;
                adapter.notifyDataSetChanged();
                notifySelect();
            }
        }
    }

    public void setData(List<String> list) {
        if (list == null) {
            return;
        }
        // The list is kept by reference, not copied; callers that change it afterwards must call
        // setData again to refresh the rows.
        data = list;
        selected = 0;
        adapter.notifyDataSetChanged();
        // Offset 0 places item 0 at the start of the padded content area, which is the middle row.
        layoutManager.scrollToPositionWithOffset(0, 0);
    }

    public List<String> getData() {
        return data;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelect(int position) {
        // Out-of-range positions, including every position on an empty list, are ignored, so
        // notifySelect below reads only an existing item.
        if (position < 0 || position >= data.size()) {
            return;
        }
        selected = position;
        adapter.notifyDataSetChanged();
        layoutManager.scrollToPositionWithOffset(position, 0);
        notifySelect();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    private void notifySelect() {
        if (onSelectListener != null) {
            onSelectListener.onSelect(this, selected, data.get(selected));
        }
    }

    private class WheelAdapter extends Adapter<ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            textView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(16);
            return new ViewHolder(textView) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            TextView textView = (TextView) holder.itemView;
            textView.setText(data.get(position));
            // Colour is the only mark of the selected row, which is why each selection change
            // rebinds all visible rows.
            textView.setTextColor(position == selected ? Color.BLACK : Color.GRAY);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    public interface OnSelectListener {
        void onSelect(View view, int position, String data);
    }
}
