/*
 * Extends BaseView with one parameterless apply() callback that implementers must provide.
 */
package com.pellalio.parknail.view

import com.pellalio.parknail.base.BaseView

interface MarketApplyView : BaseView {
    /**
     * 申请回调
     */
    fun apply()
    
}
