/*
 * Binds one recharge record per row, with a date heading and its list of charges. The charges go
 * into a nested, non-scrolling vertical list run by RecordSmallAdapter. The same charges are
 * summed by type into a summary line: water and electricity together, and IC on its own.
 * LoadMoreModule lets the host page further records into this adapter.
 */
package com.pellalio.parknail.adapter

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalio.parknail.R
import com.pellalio.parknail.model.ChargeBean

class RecordAdapter : BaseQuickAdapter<ChargeBean, BaseViewHolder>(R.layout.item_recharge_record), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: ChargeBean) {
        // The totals start at zero on every bind, so a recycled row never carries sums over from
        // an earlier item.
        var water = 0f
        var electric = 0f
        var ic = 0f
        // A null or empty charge list hides the nested list, and the totals stay zero, so the
        // summary reads 0.00 for both parts.
        if (item.charge == null || item.charge.size == 0) {
            holder.getView<RecyclerView>(R.id.recycler_small).visibility = View.GONE
        } else {
            holder.getView<RecyclerView>(R.id.recycler_small).visibility = View.VISIBLE
            // A fresh nested adapter and layout manager are created on each bind.
            val adapter = RecordSmallAdapter()
            adapter.setNewInstance(item.charge)
            holder.getView<RecyclerView>(R.id.recycler_small).layoutManager = object : LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            holder.getView<RecyclerView>(R.id.recycler_small).adapter = adapter
            if (item.charge != null) {
                for (c in item.charge) {
                    // Types are matched by exact string, so a charge of any other type is listed
                    // but left out of both totals.
                    if ("电费" == c.type) {
                        electric += c.price
                    } else if ("水费" == c.type) {
                        water += c.price
                    } else if ("IC" == c.type) {
                        ic += c.price
                    }
                }
            }
        }
        holder.setText(R.id.tv_more, item.date)
        // For example, electricity 12.5, water 7.5 and IC 50 give "水电费 ¥20.00 / IC卡¥50.00".
        holder.setText(R.id.tv_free, "水电费 ¥" + String.format("%.2f", water + electric) + " / IC卡¥" + String.format("%.2f", ic))
    }
}
