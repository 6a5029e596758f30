/*
 * Reuses the item_market layout to list RecommendBean records, adding a status label over the
 * cover image.
 */
package com.pellalio.parknail.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalio.baselib.util.GlideUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.model.RecommendBean

class MarketRecordAdapter : BaseQuickAdapter<RecommendBean, BaseViewHolder>(R.layout.item_market), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: RecommendBean) {
        // Visibility is set on every bind, so the label shows here whatever the layout's default
        // is.
        holder.getView<TextView>(R.id.tv_status).visibility = View.VISIBLE
        GlideUtil.showBannerImage(context, item.cover, holder.getView(R.id.iv_photo))
        holder.getView<TextView>(R.id.tv_status).text =
            when (item.status) {
                1 -> "正在推介"
                2 -> "审核中"
                3 -> "推介失败"
                4 -> "已取消"
                else -> "未处理"
            }
    }
}
