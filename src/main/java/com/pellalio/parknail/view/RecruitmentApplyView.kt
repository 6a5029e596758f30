/*
 * Extends BaseView with callbacks for a non-null RecruitInfoBean, a parameterless success and an
 * Int state.
 */
package com.pellalio.parknail.view

import com.pellalio.parknail.base.BaseView
import com.pellalio.parknail.model.RecruitInfoBean

interface RecruitmentApplyView : BaseView {
    /**
     * 展示招聘信息
     */
    fun showInfo(response: RecruitInfoBean)
    
    /**
     * 录用申请提交成功
     */
    fun applySuccess()
    
    /**
     * Takes only an Int state, with no other data.
     */
    fun recruitState(state: Int)
}
