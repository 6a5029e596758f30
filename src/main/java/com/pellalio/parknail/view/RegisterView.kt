/*
 * Extends BaseView with a parameterless startCountdown callback and a register callback that takes
 * an Int type.
 */
package com.pellalio.parknail.view

import com.pellalio.parknail.base.BaseView

interface RegisterView : BaseView {
    /**
     * 开始计时
     */
    fun startCountdown()

    /**
     * 注册回调
     */
    fun register(type: Int)
}
