/*
 * Binds Equip_v2 meter rows into the same item_equip layout as EquipAdapter, showing code and use.
 * The same type-based captions apply, but tv_status is never touched here.
 */
package com.pellalio.parknail.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalio.parknail.R
import com.pellalio.parknail.model.Equip_v2

class EquipAdapter_v2(var type: Int = -1) : BaseQuickAdapter<Equip_v2, BaseViewHolder>(R.layout.item_equip), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: Equip_v2) {

        // Types other than 1 and 2 leave both captions as the layout or the row's last bind had
        // them.
        when (type) {
            1 -> {
                holder.setText(R.id.tv_hint_num_type, "电表表编号")
                holder.setText(R.id.tv_hint_already, "已使用电量(度)")
            }
            2 -> {
                holder.setText(R.id.tv_hint_num_type, "水表编号")
                holder.setText(R.id.tv_hint_already, "已使用水量(吨)")
            }
        }

        holder.setText(R.id.tv_num, item?.code)
        holder.setText(R.id.tv_already_value, item?.use)
    }

}
