/*
 * Shows each RecommendBean as a single cover image in an item_market row, loaded with
 * GlideUtil.showBannerImage. No text is bound, and LoadMoreModule lets the host page further
 * recommendations onto the end.
 */
package com.pellalio.parknail.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalio.baselib.util.GlideUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.model.RecommendBean

class MarketAdapter : BaseQuickAdapter<RecommendBean, BaseViewHolder>(R.layout.item_market), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: RecommendBean) {
        GlideUtil.showBannerImage(context, item.cover, holder.getView(R.id.iv_photo))
    }
}
