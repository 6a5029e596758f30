/*
 * Treats each string as an image address and shows it in the iv_photo view of an item_market_info
 * row through GlideUtil.showBannerImage.
 */
package com.pellalio.parknail.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalio.baselib.util.GlideUtil
import com.pellalio.parknail.R

class MarketInfoAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_market_info) {

    override fun convert(helper: BaseViewHolder, item: String) {
        GlideUtil.showBannerImage(context, item, helper.getView(R.id.iv_photo))
    }
}
