/*
 * Shows MessageBean system messages in item_msg_pt rows with the title, the content rendered from
 * HTML, the relative creation time, and a tv_see marker. The marker is visible only when the
 * message has a non-zero type_id.
 */
package com.pellalio.parknail.adapter

import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalio.baselib.util.DateUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.model.MessageBean

class MessagePtAdapter : BaseQuickAdapter<MessageBean, BaseViewHolder>(R.layout.item_msg_pt), LoadMoreModule {
    // Nine placeholder characters appended after the content and drawn transparent
    private val hold: String = "这九个字符用来占位"

    override fun convert(holder: BaseViewHolder, item: MessageBean) {
        val builder = SpannableStringBuilder()
        // content must be non-null here, because the !! throws on null before any HTML parsing.
        builder.append(Html.fromHtml(item.content!!)).append(hold)
        // The span range covers exactly the appended placeholder. For example, rendered content of
        // 20 characters makes the text 29 long, and the span covers 20 to 29.
        builder.setSpan(
            ForegroundColorSpan(0),
            builder.length - hold.length,
            builder.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        holder.setText(R.id.tv_name, item.title)
        holder.setText(R.id.tv_type, builder)
        holder.setText(R.id.tv_time, DateUtil.getInstance().simpleTimeAgo(item.created_at))
        // Both a null type_id and 0 hide tv_see.
        holder.setVisible(R.id.tv_see, item.type_id != 0 && item.type_id != null)
    }
}
