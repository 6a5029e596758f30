/*
 * Shows SimpleBean options as item_meeting text chips, each labelled with its name followed by the
 * shared unit suffix. One chip is disabled to mark the current choice. That chip is the position
 * stored in enable or, while enable is -1, the chip whose name equals roomName, and its position
 * is then saved into enable.
 */
package com.pellalio.parknail.adapter

import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalio.parknail.R
import com.pellalio.parknail.model.SimpleBean
import com.pellalio.parknail.utils.DisplayUtil

class MeetingAdapter : BaseQuickAdapter<SimpleBean, BaseViewHolder>(R.layout.item_meeting) {
    /**
     * -1 means no position has been fixed yet. Any other value is the adapter position of the
     * disabled chip.
     */
    var enable: Int = -1
    var unit: String = ""
    var roomName: String = ""

    override fun convert(helper: BaseViewHolder, item: SimpleBean) {
        // Only the first chip gets a 15dp start margin. Other rows are reset to 0 because a
        // recycled holder keeps the margin from its previous binding.
        if (helper.adapterPosition == 0) {
            val params = helper.getView<TextView>(R.id.tv_meeting).layoutParams as ViewGroup.MarginLayoutParams
            params.marginStart = DisplayUtil.dip2px(context, 15)
            helper.getView<TextView>(R.id.tv_meeting).layoutParams = params
            helper.getView<TextView>(R.id.tv_meeting).requestLayout()
        } else {
            val params = helper.getView<TextView>(R.id.tv_meeting).layoutParams as ViewGroup.MarginLayoutParams
            params.marginStart = 0
            helper.getView<TextView>(R.id.tv_meeting).layoutParams = params
            helper.getView<TextView>(R.id.tv_meeting).requestLayout()
        }

        // Once enable is set, roomName is no longer checked. Example: roomName "A" found at
        // position 2 sets enable to 2. After that, binding position 2 disables it and every other
        // position is enabled.
        if (enable != -1) {
            helper.getView<TextView>(R.id.tv_meeting).isEnabled = enable != helper.adapterPosition
        } else {
            helper.getView<TextView>(R.id.tv_meeting).isEnabled = roomName != item.name
            if (roomName == item.name) {
                enable = helper.adapterPosition
            }
        }
        helper.setText(R.id.tv_meeting, "${item.name}$unit")
    }
}
