/*
 * Extends BaseView with one callback that receives two MutableLists of SimpleBean, meetRoom then
 * meetNum, and an apply callback that takes an Int id.
 */
package com.pellalio.parknail.view

import com.pellalio.parknail.base.BaseView
import com.pellalio.parknail.model.SimpleBean

interface MeetingView : BaseView {
    /**
     * 附件参会人员和主题信息
     */
    fun showList(meetRoom: MutableList<SimpleBean>, meetNum: MutableList<SimpleBean>)

    /**
     * 提交预约
     */
    fun apply(id:Int)
}
