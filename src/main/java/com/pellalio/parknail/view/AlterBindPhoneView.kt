/*
 * Extends BaseView with two callbacks: one takes no data, and the other receives a mobile String
 * and a code String.
 */
package com.pellalio.parknail.view

import com.pellalio.parknail.base.BaseView

interface AlterBindPhoneView : BaseView {
    /**
     * 获取验证码成功,开始计时
     */
    fun startCountdown()
    
    /**
     * 手机号修改成功
     */
    fun correct(mobile: String, code:String)
}
