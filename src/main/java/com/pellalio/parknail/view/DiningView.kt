/*
 * Extends BaseView with three callbacks: one takes a MutableList of SimpleBean, one a
 * MobileParkBean and one an Int id.
 */
package com.pellalio.parknail.view

import com.pellalio.parknail.base.BaseView
import com.pellalio.parknail.model.MobileParkBean
import com.pellalio.parknail.model.SimpleBean

/**
 * The list parameter is mutable, so an implementer can change the list it receives.
 */
interface DiningView : BaseView {
    /**
     * 用餐信息
     */
    fun showList(diningNum: MutableList<SimpleBean>)

    /**
     * Park信息
     */
    fun showPhone(response: MobileParkBean)

    /**
     * 提交申请
     */
    fun apply(id:Int)
}
