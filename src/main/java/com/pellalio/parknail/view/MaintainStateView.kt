/*
 * Extends BaseView with a parameterless apply callback and a state callback whose remark may be
 * null.
 */
package com.pellalio.parknail.view

import com.pellalio.parknail.base.BaseView

interface MaintainStateView : BaseView {
    /**
     * 提交申请
     */
    fun apply()
    
    /**
     * 报事状态
     */
    fun state(type: Int, state: Int, remark: String?)
}
