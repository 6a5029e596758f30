/*
 * Extends BaseView with two callbacks: one receives a non-null BackLogListBean and the other a
 * String.
 */
package com.pellalio.parknail.view

import com.pellalio.parknail.base.BaseView
import com.pellalio.parknail.model.BackLogListBean

interface ComingView : BaseView {
    /**
     * 展示列表
     */
    fun showList(response:BackLogListBean)

    /**
     * 录入信息
     */
    fun enterInfo(info:String)
}
