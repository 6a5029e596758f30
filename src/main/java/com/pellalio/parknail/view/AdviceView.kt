/*
 * Extends BaseView with one parameterless advice() callback that implementers must provide.
 */
package com.pellalio.parknail.view

import com.pellalio.parknail.base.BaseView

interface AdviceView : BaseView {
    /**
     * 意见建议提交成功
     */
    fun advice()
}
