/*
 * Renders a mixed list in which each item may be a MarkModel, Monitor or Company_v2, showing only
 * its name in tv_name. An item of any other type leaves tv_name as it was from the row's previous
 * binding.
 */
package com.pellalio.parknail.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalio.parknail.R
import com.pellalio.parknail.model.Company_v2
import com.pellalio.parknail.model.MarkModel
import com.pellalio.parknail.model.Monitor

class MarkAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_mark), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: Any) {
        // With no header view, adapterPosition runs from 0 to data.size - 1, so this divider is
        // visible on every row. A header view shifts positions by one, which hides it on the last
        // row.
        holder.setVisible(R.id.view_line, holder.adapterPosition < data.size)
        when (item) {
            is MarkModel -> {
                holder.setText(R.id.tv_name, item.name)
            }
            is Monitor -> {
                holder.setText(R.id.tv_name, (item as Monitor).name)
            }
            is Company_v2 -> {
                holder.setText(R.id.tv_name, (item as Company_v2).name)
            }
        }

    }
}
