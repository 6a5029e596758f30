/*
 * Binds NoticeBean notifications to item_msg_life rows. Each row shows the sender's avatar and
 * nickname, a type line, a relative time, and a thumbnail from the attached life post when that
 * post has images.
 */
package com.pellalio.parknail.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalio.baselib.util.DateUtil
import com.pellalio.baselib.util.GlideUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.model.NoticeBean

class MessageLifeAdapter : BaseQuickAdapter<NoticeBean, BaseViewHolder>(R.layout.item_msg_life), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: NoticeBean) {
        GlideUtil.showAvatar(context, item.from?.avatar, holder.getView(R.id.iv_avatar))
        holder.setText(R.id.tv_name, item.from?.nickname)
        // When content is empty, remark becomes the type line and the time stands alone. Otherwise
        // content is the type line and the time reads as remark, a space, then the relative time.
        // A null content is not equal to "", so it takes the second branch.
        if (item.content == "") {
            holder.setText(R.id.tv_type, item.remark)
            holder.setText(R.id.tv_time, DateUtil.getInstance().simpleTimeAgo(item.updated_at))
        } else {
            holder.setText(R.id.tv_type, item.content)
            holder.setText(
                R.id.tv_time,
                item.remark + " " + DateUtil.getInstance().simpleTimeAgo(item.updated_at)
            )
        }
        // Only the first image is shown. With no life post or an empty image list the view is set
        // gone, so a recycled row does not keep an old thumbnail.
        if (!item.life?.images.isNullOrEmpty()) {
            holder.setVisible(R.id.iv_photo, true)
            GlideUtil.showImage(context, item.life!!.images!![0], holder.getView(R.id.iv_photo))
        } else holder.setGone(R.id.iv_photo, true)
    }
}
