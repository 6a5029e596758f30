/*
 * Extends BaseView with a parameterless outLogin callback and one that receives a mobile String.
 */
package com.pellalio.parknail.view

import com.pellalio.parknail.base.BaseView

interface SettingView : BaseView {
    /**
     * 退出登录
     */
    fun outLogin()
    
    /**
     * 绑定手机号码
     */
    fun showMobile(mobile: String)
}
