/*
 * Lists Authority items with avatar, name and phone, plus a toggle button whose look and label
 * follow each person's authority flag.
 */
package com.pellalio.parknail.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalio.baselib.util.GlideUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.model.Authority

class AuthoritySettingAdapter : BaseQuickAdapter<Authority, BaseViewHolder>(R.layout.item_setting_authority), LoadMoreModule {

    init {
        // Taps on the toggle are reported through the adapter's child-click listener, which
        // handles the actual assignment.
        addChildClickViewIds(R.id.tv_select)
    }

    override fun convert(holder: BaseViewHolder, item: Authority) {
        // The divider shows only when the row's adapter position is below the data size.
        holder.setVisible(R.id.view_line, holder.adapterPosition < data.size)
        GlideUtil.showAvatar(context, item?.image_head, holder.getView(R.id.iv_avatar))
        holder.setText(R.id.tv_name, item?.name)
        holder.setText(R.id.tv_mobile_phone, item?.mobile_phone)
        holder.getView<TextView>(R.id.tv_select).apply {
            // An authority value of 1 selects the button and offers "cancel"; any other value, or
            // a null item, offers "assign".
            if (item?.authority == 1) {
                isSelected = true
                text = "取消分配"
            } else  {
                isSelected = false
                text = "分配权限"
            }
        }
    }
}
