/*
 * Extends BaseView with callbacks for a MeetingListBean and a DiningListBean, plus two callbacks
 * that take an Int position.
 */
package com.pellalio.parknail.view

import com.pellalio.parknail.base.BaseView
import com.pellalio.parknail.model.DiningListBean
import com.pellalio.parknail.model.MeetingListBean

/**
 * cancel and deleteItem pass only a position, so the implementer must map it back to an entry in
 * its own list.
 */
interface ReservationView : BaseView {
    /**
     * 展示会议预约
     */
    fun showMeetList(response: MeetingListBean)

    /**
     * 展示用餐预约
     */
    fun showDiningList(response: DiningListBean)

    /**
     * 取消预约回调
     */
    fun cancel(position: Int)

    /**
     * 删除回调
     */
    fun deleteItem(position: Int)
}
