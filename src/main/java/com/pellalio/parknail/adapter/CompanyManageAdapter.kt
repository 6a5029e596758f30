/*
 * Shows one row per company, with its name, asset totals, normal and faulty counts and error rate.
 */
package com.pellalio.parknail.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalio.parknail.R
import com.pellalio.parknail.model.Company_v2

/**
 * 企业列表
 */
class CompanyManageAdapter : BaseQuickAdapter<Company_v2, BaseViewHolder>(R.layout.item_company_manager), LoadMoreModule {

    /**
     * Each field goes to its view without any formatting, and null fields are passed straight to
     * setText.
     */
    override fun convert(holder: BaseViewHolder, item: Company_v2) {
        holder.setText(R.id.tv_name, item?.name)
        holder.setText(R.id.tv_assets_num, item?.assets_num)
        holder.setText(R.id.tv_assets_normal, item?.assets_normal)
        holder.setText(R.id.tv_assets_error, item?.assets_error)
        holder.setText(R.id.tv_error_rate, item?.errorRate)
    }

}
