/*
 * Shows canteen reservations with a fixed type label, a time range and a status. The status also
 * controls whether the action button shows and what it says. Taps on that button are reported
 * through the child-click listener, so the handler has to read the item's status to tell a cancel
 * from a delete.
 */
package com.pellalio.parknail.adapter

import android.os.Build
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalio.baselib.util.DateUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.model.DiningBean

/**
 * 预约食堂
 */
class DiningAdapter : BaseQuickAdapter<DiningBean, BaseViewHolder>(R.layout.item_reservation),
    LoadMoreModule {
    private val type = "食堂预约"

    init {
        addChildClickViewIds(R.id.tv_cancel)
    }

    override fun convert(helper: BaseViewHolder, item: DiningBean) {
        // The navigation part of the shared reservation layout is never used for canteen rows.
        helper.getView<LinearLayout>(R.id.layout_nav).visibility = View.GONE
        helper.setText(R.id.tv_type, type)
        helper.setText(
            R.id.tv_time,
            DateUtil.getInstance().autoFormat(item.start_time, item.end_time)
        )
        helper.getView<TextView>(R.id.tv_status).text =
            when (item.status) {
                0 -> {
                    helper.setVisible(R.id.layout_cancel, true)
                    helper.setText(R.id.tv_cancel, "取消预约")
                    "未开始"
                }
                2 -> {
                    helper.setVisible(R.id.layout_cancel, true)
                    helper.setText(R.id.tv_cancel, "删除预约")
                    "已结束"
                }
                3 -> {
                    helper.setGone(R.id.layout_cancel, true)
                    "已取消"
                }
                else -> {
                    helper.setGone(R.id.layout_cancel, true)
                    "进行中"
                }
            }
        // Only status 1 is drawn in blue and all others in black. Both API branches read the same
        // colour resource.
        if (item.status == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                helper.getView<TextView>(R.id.tv_status)
                    .setTextColor(ContextCompat.getColor(context, R.color.colorPromptBlue))
            } else {
                helper.getView<TextView>(R.id.tv_status).setTextColor(context.resources.getColor(R.color.colorPromptBlue))
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                helper.getView<TextView>(R.id.tv_status)
                    .setTextColor(ContextCompat.getColor(context, R.color.colorTextBlack))
            } else {
                helper.getView<TextView>(R.id.tv_status).setTextColor(context.resources.getColor(R.color.colorTextBlack))
            }
        }
    }
}
