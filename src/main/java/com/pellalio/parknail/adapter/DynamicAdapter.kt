/*
 * Binds each feed post to a row: author name, relative time, text, like count and liked state,
 * avatar, an optional three-column photo grid and an optional nested comment list. The host sets
 * id, onItemOtherClickListener and onSpannableListener. Every bind reads them again and hands the
 * listeners to a new ChatAdapter, so setting them after rows are bound affects only rows bound
 * later. Clicks on the avatar, delete label, like block and comment entry are registered in init,
 * so they reach the host's item-child click listener.
 */
package com.pellalio.parknail.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalio.baselib.util.DateUtil
import com.pellalio.baselib.util.GlideUtil
import com.pellalio.baselib.view.GridViewScroll
import com.pellalio.parknail.R
import com.pellalio.parknail.model.DynamicBean

class DynamicAdapter : BaseQuickAdapter<DynamicBean, BaseViewHolder>(R.layout.item_dynamic), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: DynamicBean) {

        helper.setText(R.id.tv_user_name, item.user?.nickname)
        helper.setText(R.id.tv_time, DateUtil.getInstance().stampTimeAgo(item.created_at))
        helper.setText(R.id.tv_content, item.content)
        helper.setText(R.id.tv_like_number, item.praise_num.toString())
        // The delete label shows only when the author's user_id equals id. A post with no user
        // gives null, which never equals the Int id, so its label is hidden.
        helper.setVisible(R.id.tv_delete, item.user?.user_id == id)
        // Any nonzero is_praise selects the like block and 0 clears it, so a recycled row never
        // keeps the previous post's liked state.
        helper.getView<LinearLayout>(R.id.ll_has_like).isSelected = item.is_praise != 0

        // An empty avatar falls back to the bundled icon instead of being loaded. A missing user
        // falls back the same way.
        val avatar = item.user?.avatar
        if (!avatar.isNullOrEmpty())
            GlideUtil.showAvatar(context, avatar, helper.getView<ImageView>(R.id.iv_photo))
        else helper.getView<ImageView>(R.id.iv_photo).setImageResource(R.mipmap.icon_avatar)

        // Each bind builds a fresh PhotoAdapter for the grid. The grid is made visible again here
        // because a recycled row may have been hidden by the else branch.
        if (null != item.images && item.images.isNotEmpty()) {
            helper.setVisible(R.id.grid_view_photo, true)
            val photoAdapter = PhotoAdapter()
            photoAdapter.setPhotoList(item.images)
            helper.getView<GridViewScroll>(R.id.grid_view_photo).need = true
            helper.getView<GridViewScroll>(R.id.grid_view_photo).numColumns = 3
            helper.getView<GridViewScroll>(R.id.grid_view_photo).adapter = photoAdapter
        } else helper.setGone(R.id.grid_view_photo, true)


        if (null != item.lifeComments && item.lifeComments.size != 0) {
            helper.getView<RecyclerView>(R.id.rv_chat).visibility = View.VISIBLE
            helper.getView<RecyclerView>(R.id.rv_chat).isNestedScrollingEnabled = false
            // Vertical scrolling and nested scrolling are both turned off, so the comment list
            // never scrolls by itself and lays out inside the outer row.
            val manager = object : LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }

            // ChatAdapter receives this row's adapter position as it stands at bind time.
            val adapter = ChatAdapter(helper.adapterPosition)
            adapter.setNewInstance(item.lifeComments)
            helper.getView<RecyclerView>(R.id.rv_chat).layoutManager = manager
            helper.getView<RecyclerView>(R.id.rv_chat).adapter = adapter
            adapter.notifyDataSetChanged()
            adapter.setOnItemChildClickListener(onItemOtherClickListener)
            adapter.onItemSpannedClickListener = onSpannableListener
        } else helper.getView<RecyclerView>(R.id.rv_chat).visibility = View.GONE
    }

    /**
     * The viewer's user id, compared with each author's user_id. It is -1 until the host sets it.
     */
    var id: Int = -1
    var onItemOtherClickListener: OnItemChildClickListener? = null
    var onSpannableListener: ChatAdapter.OnItemSpannableClickListener? = null

    init {
        addChildClickViewIds(R.id.iv_photo, R.id.tv_delete, R.id.ll_has_like, R.id.ll_publish_comment)
    }
}
