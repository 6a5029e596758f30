/*
 * Binds meeting-room bookings. Each row shows a fixed type label, the room, and the start and end
 * times formatted together by DateUtil. The status picks the action text, whether the edit bar and
 * bar code show, the status label, and its color. Taps on the edit text and the bar code are
 * registered as child clicks for the host to handle. LoadMoreModule lets the host load further
 * pages.
 */
package com.pellalio.parknail.adapter

import android.os.Build
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalio.baselib.util.DateUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.model.MeetingBean

class ReservationMeetingAdapter : BaseQuickAdapter<MeetingBean, BaseViewHolder>(R.layout.item_reservation), LoadMoreModule {
    /**
     * The same type label is shown on every row, since this adapter only holds meeting bookings.
     */
    private val type = "会议预约"

    init {
        addChildClickViewIds(R.id.tv_edit, R.id.bar_code)
    }

    override fun convert(helper: BaseViewHolder, item: MeetingBean) {
        helper.setText(R.id.tv_type,type)
        helper.setText(R.id.tv_address, item.meeting_room)
        helper.setText(R.id.tv_date, DateUtil.getInstance().autoFormat(item.start_time, item.end_time))
        // Each branch sets visibility for the action button, the edit bar and the bar code,
        // then yields the status label, so every status resets all views on a recycled row.
        helper.getView<TextView>(R.id.tv_status).text = when (item.status) {
            // Status 0 (not started) offers cancelling and shows the bar code.
            0 -> {
                helper.setVisible(R.id.bar_edit, true)
                helper.setVisible(R.id.bar_code, true)
                helper.setText(R.id.tv_edit, "取消预约")
                "未开始"
            }
            // Status 2 (ended) offers deleting and hides the bar code.
            2 -> {
                helper.setVisible(R.id.bar_edit, true)
                helper.setText(R.id.tv_edit, "删除预约")
                helper.setGone(R.id.bar_code, true)
                "已结束"
            }
            // A cancelled booking hides the edit bar and the bar code; the edit button text is
            // left as it was.
            3 -> {
                helper.setGone(R.id.bar_edit, true)
                helper.setGone(R.id.bar_code, true)
                "已取消"
            }
            else -> {
                helper.setVisible(R.id.bar_code, true)
                helper.setGone(R.id.bar_edit, true)
                "进行中"
            }
        }
        // Only status 1 is colored blue. Any other status is black, so an unknown status such as 5
        // reads "进行中" in black.
        if (item.status == 1) {
            // From API level M (Android 6.0), the color comes from ContextCompat; below it, from
            // Resources.getColor. Both branches apply the same color resource.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                helper.getView<TextView>(R.id.tv_status).setTextColor(ContextCompat.getColor(context, R.color.colorPromptBlue))
            } else {
                helper.getView<TextView>(R.id.tv_status).setTextColor(context.resources.getColor(R.color.colorPromptBlue))
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                helper.getView<TextView>(R.id.tv_status).setTextColor(ContextCompat.getColor(context, R.color.colorTextBlack))
            } else {
                helper.getView<TextView>(R.id.tv_status).setTextColor(context.resources.getColor(R.color.colorTextBlack))
            }
        }
    }
}
