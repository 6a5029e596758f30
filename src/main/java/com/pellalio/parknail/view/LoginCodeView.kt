/*
 * Extends BaseView with a parameterless startCountdown callback and a login callback that receives
 * a non-null UserInfoBean.
 */
package com.pellalio.parknail.view

import com.pellalio.baselib.bean.UserInfoBean
import com.pellalio.parknail.base.BaseView

interface LoginCodeView : BaseView {
    /**
     * 开始计时
     */
    fun startCountdown()

    /**
     * 登录回调
     */
    fun login(response: UserInfoBean)
}
