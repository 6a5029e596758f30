/*
 * Binds a list of BackLogBean to item_group_context rows; the LoadMoreModule mix-in gives the
 * adapter the library's load-more support.
 */
package com.pellalio.parknail.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalio.parknail.R
import com.pellalio.parknail.model.BackLogBean

/**
 * Company to-do row: the to-do's content, a link or plain text.
 */
class ComingAdapter : BaseQuickAdapter<BackLogBean, BaseViewHolder>(R.layout.item_group_context), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: BackLogBean) {
        // A null content shows an empty text view.
        holder.setText(R.id.tv_address_info, item.content)
    }
}
