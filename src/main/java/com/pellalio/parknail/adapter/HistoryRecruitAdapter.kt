/*
 * Binds each SimpleRecruit into an item_history_recruit row of a load-more list: an avatar loaded
 * through GlideUtil, the name, time, phone, salary and position as plain text, and one summary
 * line built by DialogUtils. The tv_consult child view is registered for clicks so the host screen
 * can handle consult taps apart from row taps.
 */
package com.pellalio.parknail.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalio.baselib.util.GlideUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.model.SimpleRecruit
import com.pellalio.parknail.utils.DialogUtils

class HistoryRecruitAdapter : BaseQuickAdapter<SimpleRecruit, BaseViewHolder>(R.layout.item_history_recruit),
    LoadMoreModule {

    init {
        // Registering tv_consult here sends taps on it to the adapter's child click listener
        // instead of the row's item click listener.
        addChildClickViewIds(R.id.tv_consult)
    }

    override fun convert(holder: BaseViewHolder, item: SimpleRecruit) {
        GlideUtil.showAvatar(context, item?.image_head, holder.getView(R.id.iv_photo))
        holder.setText(R.id.tv_name, item?.name)
        holder.setText(R.id.tv_time, item?.create_time)
        holder.setText(R.id.tv_phone, item?.mobile_phone)
        holder.setText(R.id.tv_salary, item?.salary)
        holder.setText(R.id.tv_works_name, item?.position)
        // Experience, education and duty are merged into one string by DialogUtils.condition and
        // shown together in tv_other.
        holder.setText(
            R.id.tv_other,
            DialogUtils.getInstance().condition(item?.experience, item?.education, item?.duty)
        )
    }
}
