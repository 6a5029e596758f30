/*
 * Shows each image address in an item_market_photo row and registers iv_down and iv_up as
 * clickable children. The host receives both through one child click listener and tells them apart
 * by view id.
 */
package com.pellalio.parknail.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalio.baselib.util.GlideUtil
import com.pellalio.parknail.R

class MarketPhotoAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_market_photo) {

    init {
        addChildClickViewIds(R.id.iv_down, R.id.iv_up)
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        GlideUtil.showImage(context, item, holder.getView(R.id.iv_photo))
        // adjustViewBounds lets the ImageView resize to match the loaded picture's aspect ratio.
        holder.getView<ImageView>(R.id.iv_photo).adjustViewBounds = true
    }
}
