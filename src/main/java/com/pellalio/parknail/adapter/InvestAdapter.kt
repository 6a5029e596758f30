/*
 * Fills one item_invest row per InvestBean with an avatar loaded through GlideUtil and the user
 * name, mobile number and bank name as text. The tv_consult child view is registered so consult
 * taps reach the child click listener, and LoadMoreModule lets the host append more pages.
 */
package com.pellalio.parknail.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalio.baselib.bean.InvestBean
import com.pellalio.baselib.util.GlideUtil
import com.pellalio.parknail.R

class InvestAdapter : BaseQuickAdapter<InvestBean, BaseViewHolder>(R.layout.item_invest), LoadMoreModule {

    init {
        addChildClickViewIds(R.id.tv_consult)
    }

    override fun convert(holder: BaseViewHolder, item: InvestBean) {
        GlideUtil.showAvatar(context, item.icon, holder.getView(R.id.iv_avatar))
        holder.setText(R.id.tv_user, item.username)
        holder.setText(R.id.tv_phone, item.mobile)
        holder.setText(R.id.tv_bank, item.bank_name)
    }
}
