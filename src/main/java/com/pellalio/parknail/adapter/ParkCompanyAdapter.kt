/*
 * Lists CompanyBean entries in item_company rows, each with its logo loaded through
 * GlideUtil.showImage and its name as text. LoadMoreModule lets the host page further companies
 * onto the end.
 */
package com.pellalio.parknail.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalio.baselib.util.GlideUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.model.CompanyBean

class ParkCompanyAdapter : BaseQuickAdapter<CompanyBean, BaseViewHolder>(R.layout.item_company), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: CompanyBean) {
        GlideUtil.showImage(context, item.logo, holder.getView(R.id.iv_photo))
        holder.setText(R.id.tv_name, item.name)
    }
}
