/*
 * Lists BankCard payment options and tracks one selected row through select. Each row shows the
 * card name with at most the last four characters of its number, plus a state icon that is
 * selected only at the chosen position.
 */
package com.pellalio.parknail.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalio.parknail.R
import com.pellalio.parknail.model.BankCard

class PaymentAdapter : BaseQuickAdapter<BankCard, BaseViewHolder>(R.layout.item_payment), LoadMoreModule {
    /**
     * Setting select redraws only the old and the new rows. Values outside 0 until data.size, such
     * as the initial -1, are stored but cause no redraw. Example: changing from 1 to 3 redraws
     * rows 1 and 3.
     */
    var select = -1
        set(value) {
            val temp = field
            field = value
            val size = data.size
            if (temp in 0 until size) {
                notifyItemChanged(temp)
            }
            if (value in 0 until size) {
                notifyItemChanged(value)
            }
        }

    override fun convert(holder: BaseViewHolder, item: BankCard) {
        // A card number longer than four characters is cut to its last four, so "6222001234" is
        // shown as "1234" inside the brackets. A number of four or fewer characters is shown
        // whole.
        holder.setText(
            R.id.tv_bank,
            StringBuilder().append(item?.name).append('(')
                .append(if ((item?.card_number?.length ?: 0) > 4) item?.card_number?.subSequence(
                    (item?.card_number?.length ?: 0) - 4,
                    item?.card_number?.length ?: 0
                ) else item?.card_number).append(")支付").toString()
        )
        holder.getView<ImageView>(R.id.iv_state).isSelected = select == holder.adapterPosition
    }
}
