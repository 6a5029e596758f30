/*
 * Shows a grid of photo strings for an editing screen. Each string is loaded through GlideUtil
 * scaled to fit, except the exact value "0", which stands for the add tile.
 */
package com.pellalio.parknail.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalio.baselib.util.GlideUtil
import com.pellalio.parknail.R

class PhotoEditAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_add_small) {

    override fun convert(holder: BaseViewHolder, item: String) {
        // Only a string equal to "0" gets the local add icon; any other value is handed to Glide
        // as an image source.
        if ("0" == item) {
            holder.getView<ImageView>(R.id.iv_photo).setImageResource(R.mipmap.icon_add)
        } else {
            GlideUtil.showFitImage(context, item, holder.getView(R.id.iv_photo))
        }
    }

}
