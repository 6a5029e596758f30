/*
 * Binds job postings: name, pay, a requirement line built from experience, education and duty, and
 * the poster's avatar and name. An optional width cap on the name view comes from max. A hint view
 * appears only on the current user's own postings that are not displayed. LoadMoreModule lets the
 * host append pages of postings.
 */
package com.pellalio.parknail.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalio.baselib.common.UserConfig
import com.pellalio.baselib.util.GlideUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.model.RecruitBean
import com.pellalio.parknail.utils.DialogUtils

class RecruitAdapter : BaseQuickAdapter<RecruitBean, BaseViewHolder>(R.layout.item_recruit), LoadMoreModule {

    /**
     * Maximum width for the name view. 0 means no cap is applied; a value set later only affects
     * rows bound after it.
     */
    var max = 0

    override fun convert(holder: BaseViewHolder, item: RecruitBean) {
        if (max != 0) {
            holder.getView<TextView>(R.id.tv_name).maxWidth = max
        }
        holder.setText(R.id.tv_name, item.name)
        holder.setText(R.id.tv_salary, item.pay)
        holder.setText(R.id.tv_require, DialogUtils.getInstance().condition(item.experience, item.education, item.duty))
        // The user may be absent, so the avatar and name are read only when it is present.
        if (item.user != null) {
            GlideUtil.showAvatar(context, item.user.avatar, holder.getView(R.id.iv_head))
            holder.setText(R.id.tv_address, item.user.name)
        } else {
            // Clearing the name keeps a recycled row from showing the previous poster's name.
            holder.setText(R.id.tv_address, "")
        }
        // The hint appears only when the poster's user_id matches the logged-in user's and
        // is_display is not 1. Postings with no user, or from other users, always hide it.
        if (null == item.user || item.user.user_id != UserConfig.getUserInfo().user_id) {
            holder.setGone(R.id.tv_hint_open, true)
        } else {
            if (item.is_display == 1) {
                holder.setGone(R.id.tv_hint_open, true)
            }else{
                holder.setGone(R.id.tv_hint_open, false)
            }
        }
    }
}
