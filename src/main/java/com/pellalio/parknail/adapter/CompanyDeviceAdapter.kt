/*
 * Lists company devices with name, address, deadline, last inspection time and a status label. The
 * open flag switches every row between a selection checkbox and an inspection hint.
 */
package com.pellalio.parknail.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalio.parknail.R
import com.pellalio.parknail.model.CompanyDevice

class CompanyDeviceAdapter : BaseQuickAdapter<CompanyDevice, BaseViewHolder>(R.layout.item_company_device), LoadMoreModule {
    /**
     * Setting open redraws all rows so that every visible row switches mode together.
     */
    var open = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    init {
        // Taps on the inspection hint go to the child-click listener; the hint can only be tapped
        // while open is false.
        addChildClickViewIds(R.id.hint_patrol)
    }

    override fun convert(holder: BaseViewHolder, item: CompanyDevice) {
        if (open) {
            holder.getView<View>(R.id.cb_select).visibility = View.VISIBLE
            holder.getView<View>(R.id.hint_patrol).visibility = View.GONE
        } else {
            holder.getView<View>(R.id.cb_select).visibility = View.GONE
            holder.getView<View>(R.id.hint_patrol).visibility = View.VISIBLE
        }

        holder.setText(R.id.tv_name, item?.name)
        holder.setText(R.id.tv_address_nane, item?.address)

        // A null time shows as "最近巡检: " with nothing after it.
        var last_checked_time = "" // 最近巡检时间
        if (item != null) {
            item.time?.let {
                last_checked_time = it
            }
        }
        var countdownShow = ""
        if (item != null && item.dead_time != null) {
            countdownShow = item.dead_time?:""
        }
        holder.setText(R.id.tv_end_time, countdownShow)
        holder.setText(R.id.tv_lazy_time, String.format("最近巡检: %s", last_checked_time))

        // Only status 1 counts as normal. Any other value, including a null item, shows as faulty
        // with the status view disabled.
        if (item != null && item.status == 1) {
            holder.setText(R.id.tv_status, "正常")
            holder.getView<TextView>(R.id.tv_status).isEnabled = true
        } else {
            holder.setText(R.id.tv_status, "故障")
            holder.getView<TextView>(R.id.tv_status).isEnabled = false
        }
        // A checkbox looks selected only in open mode and when the item's isSelect is true.
        holder.getView<View>(R.id.cb_select).isSelected = open && item != null && item.isSelect
    }
}
