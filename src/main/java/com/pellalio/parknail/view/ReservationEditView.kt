/*
 * Extends BaseView with overloaded showInfo and showList callbacks, which Kotlin picks by argument
 * type, plus a MobileParkBean callback and a parameterless editor.
 */
package com.pellalio.parknail.view

import com.pellalio.parknail.base.BaseView
import com.pellalio.parknail.model.DiningBean
import com.pellalio.parknail.model.MeetingBean
import com.pellalio.parknail.model.MobileParkBean
import com.pellalio.parknail.model.SimpleBean

interface ReservationEditView : BaseView {
    /**
     * 展示预约信息
     */
    fun showInfo(response: DiningBean?)

    /**
     * This overload is picked when the argument is a MeetingBean. Both showInfo versions accept
     * null.
     */
    fun showInfo(response: MeetingBean?)

    /**
     * 附件人员信息和主题会议室
     */
    fun showList(meetRoom: MutableList<SimpleBean>?, meetNum: MutableList<SimpleBean>?)

    /**
     * This is the one-list overload; a caller that passes two lists reaches the meeting version
     * instead.
     */
    fun showList(diningNum: MutableList<SimpleBean>?)

    /**
     * 管理员信息
     */
    fun showPhone(response: MobileParkBean)

    /**
     * 修改预约
     */
    fun editor()
}
