/*
 * Renders comment rows as "nickname回复parentNickname: content" and makes each nickname a clickable
 * span. Clicks are forwarded to onItemSpannedClickListener with that user. The adapter's parent
 * value is stored as the text view's tag, so child-click handlers on tv_chat can read it.
 */
package com.pellalio.parknail.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalio.parknail.R
import com.pellalio.parknail.model.LifeCommentsBean
import com.pellalio.parknail.model.UserSmallBean

class ChatAdapter(
    var parent: Int
) : BaseQuickAdapter<LifeCommentsBean, BaseViewHolder>(R.layout.item_chat) {

    /**
     * Each HighlightClick captures this listener when the row is bound, so a later change only
     * reaches rows bound after it.
     */
    var onItemSpannedClickListener: OnItemSpannableClickListener? = null

    init {
        addChildClickViewIds(R.id.tv_chat)
    }

    override fun convert(helper: BaseViewHolder, item: LifeCommentsBean) {
        val text = StringBuilder()
        if (item.user != null) {
            text.append(item.user?.nickname)
        }
        if (item.parent != null) {
            text.append("回复")
            text.append(item.parent?.nickname)
        }
        text.append(": ")
        text.append(item.content)
        val styledText = SpannableString(text)

        if (item.user != null) {
            val highlightSpan =
                HighlightClick(
                    item.user,
                    onItemSpannedClickListener
                )
            // The commenter's span covers characters 0 up to the length of the nickname.
            styledText.setSpan(highlightSpan, 0, item.user.nickname.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (item.user != null && item.parent != null) {
            val highlightSpan =
                HighlightClick(
                    item.parent,
                    onItemSpannedClickListener
                )
            // The offset 2 skips the two characters of "回复". For example, with "Amy" replying to
            // "Bob", spans cover 0–3 and 5–8. If the comment has a parent but no user, the
            // parent's name is not clickable.
            styledText.setSpan(
                highlightSpan,
                item.user.nickname.length + 2,
                (item.user.nickname.length + 2) + item.parent.nickname.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        helper.setText(R.id.tv_chat, styledText)
        // ClickableSpan gets taps only when LinkMovementMethod is set; the transparent highlight
        // removes the tinted background shown on press.
        helper.getView<TextView>(R.id.tv_chat).movementMethod = LinkMovementMethod.getInstance()
        helper.getView<TextView>(R.id.tv_chat).highlightColor = Color.TRANSPARENT
        helper.getView<View>(R.id.tv_chat).tag = parent
    }

    class HighlightClick(
        var user: UserSmallBean?,
        var onSpanned: OnItemSpannableClickListener?
    ) :
        ClickableSpan() {
        override fun onClick(view: View) {
            // A tap does nothing when the span has no user or no listener.
            if (user == null || onSpanned == null) return
            onSpanned?.onSpannableClick(view, user!!)
        }

        /**
         * Draws the name in a fixed blue with no underline, in place of the default link style.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
            ds.color = Color.parseColor("#FF5DA2E3")
        }
    }

    interface OnItemSpannableClickListener {
        fun onSpannableClick(view: View, user: UserSmallBean)
    }
}
