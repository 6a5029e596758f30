/*
 * Extends BaseView with one parameterless apply() callback for implementers to provide.
 */
package com.pellalio.parknail.view

import com.pellalio.parknail.base.BaseView

interface CompanyApplyView : BaseView {
    /**
     * 入驻申请回调
     */
    fun apply()
}
