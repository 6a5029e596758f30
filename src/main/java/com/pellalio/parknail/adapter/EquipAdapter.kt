/*
 * Binds meter rows. The type passed to the constructor picks electricity (1) or water (2) captions
 * for the number and usage fields. Each item's status sets a connection badge, and use_num is
 * shown through toString.
 */
package com.pellalio.parknail.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalio.parknail.R
import com.pellalio.parknail.model.EquipBean

class EquipAdapter(var type: Int = -1) : BaseQuickAdapter<EquipBean, BaseViewHolder>(R.layout.item_equip), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: EquipBean) {

        // Types other than 1 and 2 set no captions, so a row keeps what the layout or its last
        // bind left.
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

        // The badge is made visible on every bind. Status 0 shows "not connected" and is selected;
        // 1 shows "connected" and is unselected. Any other status keeps the text and selection of
        // the row's last bind.
        holder.getView<View>(R.id.tv_status).visibility = View.VISIBLE
        when (item.status) {
            0 -> {
                holder.getView<TextView>(R.id.tv_status).text = "未链接"
                holder.getView<TextView>(R.id.tv_status).isSelected = true
            }
            1 -> {
                holder.getView<TextView>(R.id.tv_status).text = "已链接"
                holder.getView<TextView>(R.id.tv_status).isSelected = false
            }
        }

        holder.setText(R.id.tv_num, item.num)
        holder.setText(R.id.tv_already_value, item.use_num.toString())
    }

}
