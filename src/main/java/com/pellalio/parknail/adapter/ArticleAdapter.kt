/*
 * Binds ArticleBean items to article rows that have an optional cover image, a title and a line
 * with the read count and the time.
 */
package com.pellalio.parknail.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalio.baselib.util.DateUtil
import com.pellalio.baselib.util.GlideUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.model.ArticleBean

class ArticleAdapter : BaseQuickAdapter<ArticleBean, BaseViewHolder>(R.layout.item_article), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: ArticleBean) {
        // Only an empty cover string hides the image; a null cover is not equal to "" and still
        // goes to Glide.
        if (""!=item.cover){
            GlideUtil.showImage(context, item.cover, holder.getView(R.id.iv_photo))
            holder.getView<View>(R.id.iv_photo).visibility = View.VISIBLE
        }else{
            holder.getView<View>(R.id.iv_photo).visibility = View.GONE
        }
        holder.setText(R.id.tv_title, item.title)
        // Shows the read count followed by the creation time as formatted by
        // DateUtil.autoFormatSimple.
        holder.setText(R.id.tv_time, item.read_num.toString() + "阅读 · " + DateUtil.getInstance().autoFormatSimple(item.created_at))
    }

}
