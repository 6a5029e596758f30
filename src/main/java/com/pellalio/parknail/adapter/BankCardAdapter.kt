/*
 * Shows bank cards in alternating layouts, with a remove button, a card type label and the card
 * number cut to its last four digits.
 */
package com.pellalio.parknail.adapter

import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalio.parknail.R
import com.pellalio.parknail.model.BankCard

class BankCardAdapter : BaseDelegateMultiAdapter<BankCard, BaseViewHolder>(), LoadMoreModule {

    companion object {
        const val even = 0
        const val odd = 1
    }

    init {
        setMultiTypeDelegate(object : BaseMultiTypeDelegate<BankCard>() {
            override fun getItemType(data: List<BankCard>, position: Int): Int {
                // Layout depends only on position: rows 0, 2, 4 use the even layout and rows 1, 3,
                // 5 use the odd layout.
                return if (position % 2 == 0) even else odd
            }
        })
        getMultiTypeDelegate()?.apply {
            addItemType(even, R.layout.item_bank_even)
            addItemType(odd, R.layout.item_bank_odd)
        }
        // Remove taps go to the child-click listener.
        addChildClickViewIds(R.id.tv_remove)
    }

    override fun convert(holder: BaseViewHolder, item: BankCard) {
        holder.setText(R.id.tv_bank_name, item?.name)
        val type_str =
            when (item?.bank_type) {
                1 -> "储蓄卡"
                2 -> "信用卡"
                else -> ""
            }
        holder.setText(R.id.tv_bank_type, type_str)
        // For example, "6222021234" shows "1234"; numbers of four or fewer characters, or null,
        // are shown as they are.
        var card_number = if (item?.card_number?.length ?: 0 > 4) {
            item?.card_number?.subSequence((item.card_number?.length ?: 0) - 4, item.card_number?.length ?: 0)
        } else {
            item?.card_number
        }
        holder.setText(R.id.tv_bank_card_no, card_number)
    }
}
