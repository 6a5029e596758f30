/*
 * Extends BaseView with two parameterless callbacks, startCountdown and reset.
 */
package com.pellalio.parknail.view

import com.pellalio.parknail.base.BaseView

interface ForgotView : BaseView {
    /**
     * 获取验证码成功,开始计时
     */
    fun startCountdown()

    /**
     * 重设密码
     */
    fun reset()
}
