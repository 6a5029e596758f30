/*
 * Adapts one page of a gift grid, showing each gift's icon and highlighting the selected one. The
 * paged constructor keeps the whole list and copies the items from this page's start onward, and
 * getCount limits how many of them appear. Clicking a cell clears the selection flag on every gift
 * in the whole list, marks the clicked gift and redraws this page. As a result, at most one gift
 * in the shared list is flagged.
 */
package com.pellalio.baselib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellalio.baselib.R;
import com.pellalio.baselib.bean.GiftBean;
import com.pellalio.baselib.util.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class GiftPagerItemAdapter extends BaseAdapter {
    private Context context;
    private List<GiftBean> giftBeans;
    /**
     * Zero-based page number.
     */
    private int index;
    /**
     * Cells per page. When this is zero, as the first constructor leaves it, getCount falls back
     * to the size of the copied list.
     */
    private int pageItemCount;
    /**
     * The full list passed to the paged constructor; click handling clears selection across all of
     * it.
     */
    private List<GiftBean> totalGiftBeans;
    private int totalSize;

    public GiftPagerItemAdapter(Context context, ArrayList<GiftBean> giftBeans) {
        this.context = context;
        this.giftBeans = giftBeans;
    }

    public GiftPagerItemAdapter(Context context, List<GiftBean> giftBeans, int index, int pageItemCount) {
        this.context = context;
        this.index = index;
        this.pageItemCount = pageItemCount;
        this.giftBeans = new ArrayList();
        this.totalGiftBeans = giftBeans;
        this.totalSize = giftBeans.size();
        // Copying starts at index * pageItemCount (page 1 with 8 per page starts at item 8) and
        // runs to the end of the list.
        for (int i = index * pageItemCount; i < giftBeans.size(); i++) {
            this.giftBeans.add(giftBeans.get(i));
        }
    }

    public int getCount() {
        int totalSize = this.totalSize;
        int pageItemCount = this.pageItemCount;
        if (pageItemCount == 0) {
            return this.giftBeans.size();
        }
        // Example: with 10 gifts and 8 per page, pageCount is 1, so page 0 shows 8 and page 1
        // shows 10 - 8 = 2. With 16 gifts, page 1 shows a full 8.
        int pageCount = totalSize / pageItemCount;
        int index = this.index;
        // The last page only holds the remaining items
        if (index == pageCount) {
            return totalSize - (pageItemCount * index);
        }
        return pageItemCount;
    }

    public Object getItem(int position) {
        return this.giftBeans.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final GiftBean giftBean = this.giftBeans.get(position);
        ViewHolder holder = null;
        // Views are recycled through the holder stored in the tag, so child views are looked up
        // only after a fresh inflate.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_gift_sel, (ViewGroup) null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GlideUtil.showImage(this.context, giftBean.getIcon(), holder.img);
        // Both branches set the background, because a recycled view may still carry the previous
        // item's colour.
        if (giftBean.isSelected()) {
            holder.item.setBackgroundColor(-2105377);
        } else {
            holder.item.setBackgroundColor(-1);
        }
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every gift in the full list is cleared, not just those on this page, before the
                // clicked one is flagged.
                for (GiftBean gift : GiftPagerItemAdapter.this.totalGiftBeans) {
                    gift.setSelected(false);
                }
                giftBean.setSelected(true);
                GiftPagerItemAdapter.this.notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Holds the four child views found once for each inflated cell.
     */
    class ViewHolder {
        TextView name;
        LinearLayout item;
        ImageView img;
        TextView price;

        ViewHolder(View itemView) {
            this.name = (TextView) itemView.findViewById(R.id.item_gift_name);
            this.item = (LinearLayout) itemView.findViewById(R.id.item_gift_layout);
            this.img = (ImageView) itemView.findViewById(R.id.item_gift_img);
            this.price = (TextView) itemView.findViewById(R.id.item_gift_price);
        }
    }
}
