package com.pellalio.parknail.view

import com.pellalio.baselib.bean.UserInfoBean
import com.pellalio.parknail.base.BaseView

/**
 * 登录
 */
interface LoginView : BaseView {
    /**
     * 密码登录回调
     */
    fun login(response: UserInfoBean)
}
