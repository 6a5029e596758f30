/*
 * Binds each DynamicBean row: the content text always, and an image area chosen by how many images
 * the item has. One image goes straight into the iv_size view. Two or more go into a nested
 * two-column grid backed by ShortLongAdapter, built from ShortBean entries whose flag depends on
 * the count. Before the grid is filled, observeWidth hooks a ViewGlobalLayout onto it, so the
 * nested adapter's parent field follows the grid's laid-out width. A row with no images hides the
 * count label, the single image and the grid.
 */
package com.pellalio.parknail.adapter

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalio.baselib.util.GlideUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.model.DynamicBean
import com.pellalio.parknail.model.ShortBean

class PersonalSmallAdapter(var parent: Int) : BaseQuickAdapter<DynamicBean, BaseViewHolder>(R.layout.item_personal_small) {

    override fun convert(holder: BaseViewHolder, item: DynamicBean) {
        holder.setText(R.id.tv_content, item.content)
        val list = item.images
        if (!list.isNullOrEmpty()) {
            // The label counts every image in the list, not only the ones shown, so six images
            // read "共6张" while the grid shows four.
            holder.setText(R.id.tv_date, "共" + list.size + "张")
            // Holders are recycled, so views hidden by an earlier bind with no images must be
            // shown again here.
            holder.setGone(R.id.tv_date, false)
            holder.setGone(R.id.iv_size, false)
            holder.getView<TextView>(R.id.tv_content).minLines = 2
            // A new layout manager is set on each bind, and its scrolling is turned off on both
            // axes. The grid then sizes to its content and leaves drags to the outer list.
            val layoutManager = object : StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {
                override fun canScrollVertically(): Boolean {
                    return false
                }

                override fun canScrollHorizontally(): Boolean {
                    return false
                }
            }
            // With gap handling off, the staggered grid does not move items between spans after
            // they are first laid out.
            layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
            holder.getView<RecyclerView>(R.id.recycler_small).layoutManager = layoutManager
            holder.getView<RecyclerView>(R.id.recycler_small).isNestedScrollingEnabled = false
            holder.getView<RecyclerView>(R.id.recycler_small).isClickable = false
            if (list.size == 1) {
                holder.setVisible(R.id.recycler_small, false)
                // Only the first image is loaded, into iv_size, and the grid is hidden.
                GlideUtil.showImage(context, list[0], holder.getView(R.id.iv_size))
            } else if (list.size == 2) {
                holder.setVisible(R.id.recycler_small, true)
                // The nested adapter needs the grid's measured width, which is only known after
                // layout, so the listener passes it on and refreshes when it has changed. A listener
                // is added once per grid and reused on later binds.
                observeWidth(holder.getView(R.id.recycler_small))
                // With two images, both entries are flagged true.
                val l = ArrayList<ShortBean>()
                for (s in list) {
                    l.add(ShortBean(true, s))
                }
                holder.getView<RecyclerView>(R.id.recycler_small).adapter = ShortLongAdapter(l)
            } else if (list.size == 3) {
                holder.setVisible(R.id.recycler_small, true)
                observeWidth(holder.getView(R.id.recycler_small))
                val l = ArrayList<ShortBean>()
                // With three images, only the first entry is flagged true.
                for (i in 0..2) {
                    l.add(ShortBean(i == 0, list[i]))
                }
                holder.getView<RecyclerView>(R.id.recycler_small).adapter = ShortLongAdapter(l)
            } else if (list.size >= 4) {
                holder.setVisible(R.id.recycler_small, true)
                observeWidth(holder.getView(R.id.recycler_small))
                val l = ArrayList<ShortBean>()
                // From four images up, only the first four are used and all are flagged false.
                // With seven images the grid still shows four cells.
                for (i in 0..3) {
                    l.add(ShortBean(false, list[i]))
                }
                holder.getView<RecyclerView>(R.id.recycler_small).adapter = ShortLongAdapter(l)
            }
        } else {
            holder.setGone(R.id.tv_date, true)
            holder.setGone(R.id.iv_size, true)
            holder.setGone(R.id.recycler_small, true)
        }

    }

    /**
     * The grid's tag marks that a listener is attached, so a later bind of the same view returns
     * early instead of adding a second one. This overwrites any other tag set on the grid.
     */
    private fun observeWidth(view: RecyclerView) {
        if (view.tag is ViewGlobalLayout) return
        val listener = ViewGlobalLayout(view)
        view.tag = listener
        view.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    /**
     * Runs on each global layout of the grid and does nothing unless the view is a RecyclerView
     * holding a ShortLongAdapter whose width differs from the grid's; refreshing lays the grid out
     * again, so an unchanged width must not refresh.
     */
    private class ViewGlobalLayout(val view: View) : ViewTreeObserver.OnGlobalLayoutListener {

        override fun onGlobalLayout() {
            if (view !is RecyclerView) return
            if (view.adapter !is ShortLongAdapter) return
            val adapter = view.adapter as ShortLongAdapter
            if (adapter.parent == view.width) return
            // On the first layout, the nested adapter's parent may be 0 while the grid is 720
            // wide. It is set to 720 and refreshed, and the next layout pass sees 720 and returns.
            adapter.parent = view.width
            adapter.notifyDataSetChanged()
        }
    }
}
