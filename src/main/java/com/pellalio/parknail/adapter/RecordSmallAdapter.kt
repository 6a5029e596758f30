/*
 * Binds one charge line: a label chosen from its type, its price with two decimals, and its
 * created_at time formatted by DateUtil's autoMonthTimeFormat.
 */
package com.pellalio.parknail.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalio.baselib.util.DateUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.model.ChargeSmallBean

class RecordSmallAdapter : BaseQuickAdapter<ChargeSmallBean, BaseViewHolder>(R.layout.item_record_small) {
    override fun convert(helper: BaseViewHolder, item: ChargeSmallBean) {
        // Water and electricity share one label, IC has its own, and any other or unknown type
        // falls back to the plain label.
        val type = when (item.type) {
            "水费","电费" -> "充值 - 水电费"
            "IC" -> "充值 - IC卡"
            else -> "充值"
        }
        helper.setText(R.id.tv_free_type, type)
        helper.setText(R.id.tv_free, String.format("%.2f", item.price))
        helper.setText(R.id.tv_date, DateUtil.getInstance().autoMonthTimeFormat(item.created_at))
    }
}
