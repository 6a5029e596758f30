/*
 * Shows a timeline of PersonalDynamicBean entries. Each row has a day and a zero-padded month
 * heading above a nested list of the entry's data, drawn by a new PersonalSmallAdapter. Clicks
 * inside the nested lists go to onItemSmallClickListener, which is read at bind time, so it must
 * be assigned before rows are bound.
 */
package com.pellalio.parknail.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalio.parknail.R
import com.pellalio.parknail.model.PersonalDynamicBean

class PersonalAdapter : BaseQuickAdapter<PersonalDynamicBean, BaseViewHolder>(R.layout.item_personal),
    LoadMoreModule {
    /**
     * Every nested adapter shares this one listener; it is passed to each of them during convert.
     */
    var onItemSmallClickListener: OnItemClickListener? = null

    override fun convert(holder: BaseViewHolder, item: PersonalDynamicBean) {
        // A one-character month is padded, so "3" becomes "03" while "12" stays as it is.
        val month: String? = if (item.date?.month?.length == 1) "0${item.date?.month}" else item.date?.month
        // date must be non-null at this point, because the !! throws otherwise.
        holder.setText(R.id.tv_day, item.date!!.day)
        holder.setText(R.id.tv_month, "${month}月")
        // A new nested adapter is built on every bind and given this row's adapter position,
        // rather than being reused from the holder.
        val smallAdapter = PersonalSmallAdapter(holder.adapterPosition)
        smallAdapter.setList(item.data)
        holder.getView<RecyclerView>(R.id.recycler_small).isNestedScrollingEnabled = false
        // This layout manager refuses scrolling in both directions and nested scrolling is turned
        // off, so scroll gestures are handled by the outer list.
        holder.getView<RecyclerView>(R.id.recycler_small).layoutManager =
            object : LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
                override fun canScrollHorizontally(): Boolean {
                    return false
                }

                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        holder.getView<RecyclerView>(R.id.recycler_small).adapter = smallAdapter
        smallAdapter.setOnItemClickListener(onItemSmallClickListener)
    }
}
