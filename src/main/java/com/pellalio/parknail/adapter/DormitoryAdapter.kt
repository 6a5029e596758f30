/*
 * Lists dormitory room numbers as selectable items and highlights the one whose id matches
 * dormitoryId.
 */
package com.pellalio.parknail.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalio.parknail.R
import com.pellalio.parknail.model.DormitoryBean

class DormitoryAdapter : BaseQuickAdapter<DormitoryBean, BaseViewHolder>(R.layout.item_dormitory), LoadMoreModule {

    /**
     * The default of 0 matches no row unless an item has id 0. Setting this value does not redraw
     * rows by itself.
     */
    var dormitoryId: Int = 0

    override fun convert(holder: BaseViewHolder, item: DormitoryBean) {
        holder.setText(R.id.tv_address_info, item.num)
        holder.getView<TextView>(R.id.tv_address_info).isSelected = dormitoryId == item.dormitory_id

        // The first row keeps view_content's space as INVISIBLE, while the other rows drop it with
        // GONE.
        if (holder.adapterPosition == 0) {
            holder.getView<View>(R.id.view_content).visibility = View.INVISIBLE
        } else {
            holder.getView<View>(R.id.view_content).visibility = View.GONE
        }
    }

}
