/*
 * Binds visitor rows with name, phone, car number, visit time, avatar and a visit-target line.
 */
package com.pellalio.parknail.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalio.baselib.util.GlideUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.model.Guest

class GuestAdapter : BaseQuickAdapter<Guest, BaseViewHolder>(R.layout.item_guest_user), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: Guest) {

        holder.setText(R.id.tv_name, item?.name)
        holder.setText(R.id.tv_phone_number, item?.phone)
        holder.setText(R.id.tv_car_number, item?.car_no)
        holder.setText(R.id.tv_time, item?.order_time)
        GlideUtil.showAvatar(context, item?.head_img, holder.getView<ImageView>(R.id.iv_head))
        // The target text is built only for a non-null, non-empty aim. Otherwise it stays empty
        // and is still set, so a recycled row never shows the previous guest's target.
        var aim = ""
        if (null != item?.aim && "" != item?.aim) aim = "访问对象: ${item?.aim}"

        holder.setText(R.id.tv_look_for, aim)
    }

}
