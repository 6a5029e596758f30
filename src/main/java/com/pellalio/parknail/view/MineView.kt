/*
 * Extends BaseView with one callback for a non-null UserBean and one for a count String that may
 * be null.
 */
package com.pellalio.parknail.view

import com.pellalio.baselib.bean.UserBean
import com.pellalio.parknail.base.BaseView

interface MineView : BaseView {
    /**
     * 个人信息
     */
    fun updateInfo(response: UserBean)

    /**
     * 未读信息
     */
    fun showCount(count: String?)
}
