package com.pellalio.parknail.view

import com.pellalio.parknail.base.BaseView

/**
 * 入驻申请
 */
interface EnterAppleView : BaseView {
    /**
     * 申请入驻成功
     */
    fun apply()
}
