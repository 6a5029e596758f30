/*
 * Has the same callbacks as RecruitmentApplyView except applySuccess, and its showInfo accepts a
 * null RecruitInfoBean.
 */
package com.pellalio.parknail.view

import com.pellalio.parknail.base.BaseView
import com.pellalio.parknail.model.RecruitInfoBean

interface RecruitmentInfoView : BaseView {
    /**
     * 展示招聘信息
     */
    fun showInfo(response: RecruitInfoBean?)
    
    fun recruitState(state: Int)
}
