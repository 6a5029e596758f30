/*
 * Extends BaseView with showInfo overloaded for DiningBean and MeetingBean, plus parameterless
 * cancel and deleteItem callbacks.
 */
package com.pellalio.parknail.view

import com.pellalio.parknail.base.BaseView
import com.pellalio.parknail.model.DiningBean
import com.pellalio.parknail.model.MeetingBean

/**
 * 预约状态
 */
interface ReservationStateView : BaseView {
    /**
     * 展示预约信息
     */
    fun showInfo(response: DiningBean)

    /**
     * Unlike the overload in ReservationEditView, this one takes a non-null MeetingBean.
     */
    fun showInfo(response: MeetingBean)

    /**
     * 取消预约成功
     */
    fun cancel()

    /**
     * 删除成功
     */
    fun deleteItem()
}
