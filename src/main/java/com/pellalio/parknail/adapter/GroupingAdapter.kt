/*
 * Lists section entities as header rows (-99) and entry rows (-100) and marks one entry as chosen.
 * company_id holds the chosen key. adapterType decides whether that key is the entry's company_id
 * ("base") or its id as a string. position names the row to pick when no key is set yet. The first
 * bind of that row stores its key, and from then on selection goes by key matching.
 */
package com.pellalio.parknail.adapter

import android.view.View
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalio.parknail.R
import com.pellalio.parknail.model.SimpleSectionEntity

class GroupingAdapter : BaseDelegateMultiAdapter<SimpleSectionEntity, BaseViewHolder>(), LoadMoreModule {

    var position: Int = -1

    /**
     * Null and empty company_id both count as nothing chosen. convert both reads and writes this
     * field.
     */
    var company_id: String? = "";var adapterType:String = ""
    override fun convert(holder: BaseViewHolder, item: SimpleSectionEntity) {
        when (holder.itemViewType) {
            -100 -> {
                holder.setText(R.id.tv_address_info, item.t?.name)
                if (null != company_id && company_id!!.isNotEmpty())
                    // Example: with adapterType "base" and company_id "7", the entry whose
                    // t.company_id is "7" is selected. In any other mode, an entry with id 7
                    // matches through its string form "7".
                    holder.getView<View>(R.id.tv_address_info).isSelected =if ("base" == adapterType) company_id ==item.t?.company_id else company_id == item.t?.id?.toString()
                else {
                    // With no company_id, the entry at position is selected, and its key for the
                    // current mode is stored so later binds match it.
                    holder.getView<View>(R.id.tv_address_info).isSelected = position == holder.adapterPosition
                    if (holder.getView<View>(R.id.tv_address_info).isSelected) company_id = if ("base" == adapterType) item.t?.company_id else item.t?.id?.toString()
                }
            }
            -99 -> holder.setText(R.id.tv_group_type, item.header)
        }
    }

    init {
        setMultiTypeDelegate(object : BaseMultiTypeDelegate<SimpleSectionEntity>() {     //指定如何区分item类型
            // Out-of-range positions are typed as entry rows instead of indexing data.
            override fun getItemType(data: List<SimpleSectionEntity>, position: Int): Int {
                return if ((data.size > position && position >= 0) && data[position].isHeader) -99
                else -100
            }
        })
        //绑定
        getMultiTypeDelegate()?.addItemType(-99, R.layout.item_group_head)?.addItemType(-100, R.layout.item_group_context)
    }
}
