/*
 * Binds staff entries to item_staff rows and can load more pages through LoadMoreModule. Only the
 * row at adapter position 0 shows view_content.
 */
package com.pellalio.parknail.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalio.parknail.R
import com.pellalio.parknail.model.StaffBean

class StaffAdapter : BaseQuickAdapter<StaffBean, BaseViewHolder>(R.layout.item_staff), LoadMoreModule {
	override fun convert(holder: BaseViewHolder, item: StaffBean) {
		// Both branches are needed because rows are recycled. Setting only VISIBLE would leave
		// view_content showing on reused rows further down.
		if (holder.adapterPosition == 0) {
			holder.getView<View>(R.id.view_content).visibility = View.VISIBLE
		}else{
			holder.getView<View>(R.id.view_content).visibility = View.GONE
		}
		holder.setText(R.id.tv_stuff_name, item?.name)
		holder.setText(R.id.tv_mobile, item?.user?.name)
		// A gender of 0 shows 女. Any other value, null included, shows 男. The native place follows
		// in both cases.
		holder.setText(R.id.tv_data, if (item?.gender == 0) "女 | " + item.native_place else "男 | " + item?.native_place)
		holder.setText(R.id.tv_card_num, "证件号: " + item?.card_num)
	}
}
