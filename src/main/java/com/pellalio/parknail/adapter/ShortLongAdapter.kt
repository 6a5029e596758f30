/*
 * Shows a list of images in two kinds of item, long and short, chosen per item by its isLong flag.
 * The delegate set up in init maps each position to one of two type ids and ties each type to its
 * own layout. convert then fits the matching image view to a size worked out from parent and loads
 * the item's url through GlideUtil. parent must be set before items bind for this sizing to
 * happen; while it stays -1 the layout's own sizes are kept.
 */
package com.pellalio.parknail.adapter

import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalio.baselib.util.GlideUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.model.ShortBean

/**
 * 长图与短图两种条目共存的adapter
 */
class ShortLongAdapter(data: MutableList<ShortBean>) : BaseDelegateMultiAdapter<ShortBean, BaseViewHolder>(data) {
    /**
     * Pixel length the cell sizes are worked out from. The value -1 means unknown and skips
     * resizing. Example: parent 720 gives a long cell 359 wide and 719 high, and a short cell 359
     * by 359.
     */
    var parent = -1
    private val longType = 233
    private var shortType = 400

    init {
        setMultiTypeDelegate(object : BaseMultiTypeDelegate<ShortBean>() {
            override fun getItemType(data: List<ShortBean>, position: Int): Int {
                val size = data.size
                // A position outside the list falls back to the short type instead of reading past
                // the end of data.
                return if (position >= 0 && size > position) {
                    if (data[position].isLong) {
                        longType
                    } else {
                        shortType
                    }
                } else {
                    shortType
                }
            }
        })

        // 绑定对应Type对应的layout
        getMultiTypeDelegate()?.apply {
            addItemType(longType, R.layout.item_fit_long)
            addItemType(shortType, R.layout.item_fit_short)
        }
    }

    /**
     * item.isLong picks the view id here, so it always matches the layout that getItemType chose
     * for the same item.
     */
    override fun convert(holder: BaseViewHolder, item: ShortBean) {
        if (item.isLong) {
            if (parent != -1) {
                // The layout params are changed in place, set back on the view and followed by
                // requestLayout so the new size takes effect on an already inflated holder.
                val layoutParams = holder.getView<ImageView>(R.id.iv_fit_long).layoutParams
                layoutParams.width = parent / 2 - 1
                layoutParams.height = parent - 1
                holder.getView<ImageView>(R.id.iv_fit_long).layoutParams = layoutParams
                holder.getView<ImageView>(R.id.iv_fit_long).requestLayout()
            }
            holder.getView<ImageView>(R.id.iv_fit_long).isClickable = false
            GlideUtil.showFitImage(context, item.url, holder.getView(R.id.iv_fit_long))
        } else {
            if (parent != -1) {
                val layoutParams = holder.getView<ImageView>(R.id.iv_fit_short).layoutParams
                layoutParams.width = parent / 2 - 1
                layoutParams.height = parent / 2 - 1
                holder.getView<ImageView>(R.id.iv_fit_short).layoutParams = layoutParams
                holder.getView<ImageView>(R.id.iv_fit_short).requestLayout()
            }
            holder.getView<ImageView>(R.id.iv_fit_short).isClickable = false
            GlideUtil.showFitImage(context, item.url, holder.getView(R.id.iv_fit_short))
        }
    }
}
