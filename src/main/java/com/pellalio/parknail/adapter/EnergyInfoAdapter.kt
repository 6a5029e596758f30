/*
 * Binds consumption records, showing the amount, the user's name and a unit label chosen by type:
 * 1 is electricity, 2 is water and 3 is living expenses.
 */
package com.pellalio.parknail.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalio.parknail.R
import com.pellalio.parknail.model.ConsumeBean
import java.util.Calendar

class EnergyInfoAdapter : BaseQuickAdapter<ConsumeBean, BaseViewHolder>(R.layout.item_energy_info), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: ConsumeBean) {

        holder.setText(R.id.tv_message, item.num)
        holder.setText(R.id.tv_tag, item.user?.name)
        item.setData(year)
        // Any other type, including the default -1, sets no label, so the row keeps whatever text
        // it already held.
        when (type) {
            1 -> holder.setText(R.id.tv_type, "已消耗电量(度)")
            2 -> holder.setText(R.id.tv_type, "已消耗水量(吨)")
            3 -> holder.setText(R.id.tv_type, "生活消费(元)")
        }

    }

    var type: Int = -1
    var year: Int = Calendar.getInstance().get(Calendar.YEAR)
}
