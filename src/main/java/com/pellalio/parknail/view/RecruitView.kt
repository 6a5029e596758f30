/*
 * Extends BaseView with one callback for a RecruitListBean and one for an Int enter state.
 */
package com.pellalio.parknail.view

import com.pellalio.parknail.base.BaseView
import com.pellalio.parknail.model.RecruitListBean

interface RecruitView : BaseView {
    /**
     * 展示列表
     */
    fun showList(response: RecruitListBean)

    /**
     * 入驻状态
     */
    fun showEnterState(state: Int)
}
