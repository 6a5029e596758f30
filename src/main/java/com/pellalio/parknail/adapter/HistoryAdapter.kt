/*
 * Shows a sectioned list of history entries. Header rows show the header text, and item rows show
 * the entry's recruit details and the poster's avatar. The open flag switches every item row into
 * a checkable mode, with the check icon shown and the content bar selected. open is read only
 * while binding, so rows change after the host toggles it only when they are bound again.
 */
package com.pellalio.parknail.adapter

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalio.baselib.util.GlideUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.model.HistorySectionEntity
import com.pellalio.parknail.utils.DialogUtils

class HistoryAdapter : BaseSectionQuickAdapter<HistorySectionEntity, BaseViewHolder>(
    R.layout.item_history, R.layout.item_group_head, ArrayList()
), LoadMoreModule {

    /**
     * When true, item rows show the check icon and select the content bar.
     */
    var open: Boolean = false;

    override fun convertHeader(helper: BaseViewHolder, item: HistorySectionEntity) {
        helper.setText(R.id.tv_group_type, item.header)
    }

    override fun convert(holder: BaseViewHolder, item: HistorySectionEntity) {

        if (open) {
            holder.getView<ImageView>(R.id.iv_check).setVisibility(View.VISIBLE)
        } else {
            holder.getView<ImageView>(R.id.iv_check).setVisibility(View.GONE)
        }
        holder.getView<ConstraintLayout>(R.id.bar_content).isSelected = open
        // Every bind clears the check icon's selection, so a checked state kept only in the view
        // is lost when the row rebinds. Clicks on the icon reach the host through the child-click
        // id registered in init.
        holder.getView<ImageView>(R.id.iv_check).isSelected = false

        holder.setText(R.id.tv_looking_for, item.item?.recruit?.name)
        holder.setText(R.id.tv_salary_emphasize, item.item?.recruit?.pay)
        holder.setText(R.id.tv_limit, DialogUtils.getInstance().condition(item.item?.recruit?.experience,item.item?.recruit?.education,item.item?.recruit?.duty))

        GlideUtil.showAvatar(context, item.item?.recruit?.user?.avatar, holder.getView<ImageView>(R.id.iv_avatar))
        holder.setText(R.id.tv_tag, item.item?.recruit?.name)

        //是否隐藏
        holder.getView<View>(R.id.iv_open).setVisibility(if (item.item?.recruit?.is_display == 1) View.INVISIBLE else View.VISIBLE)

    }

    init {
        addChildClickViewIds(R.id.iv_check)


        addItemType(-99, R.layout.item_group_head)
        addItemType(-100, R.layout.item_history)
    }
}
