/*
 * Extends BaseView with one callback that pairs a year with a ConsumeListBean, plus a
 * parameterless loadFailure callback.
 */
package com.pellalio.parknail.view

import com.pellalio.parknail.base.BaseView
import com.pellalio.parknail.model.ConsumeListBean

interface EnergyListView : BaseView {
    /**
     * 列表展示
     */
    fun showList(year: Int, response: ConsumeListBean)

    /**
     * 加载失败
     */
    fun loadFailure()
}
