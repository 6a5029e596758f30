/*
 * Extends BaseView with one callback for a baselib InvestListBean and a parameterless loadFailure
 * callback.
 */
package com.pellalio.parknail.view

import com.pellalio.baselib.bean.InvestListBean
import com.pellalio.parknail.base.BaseView

interface InvestView : BaseView {
    /**
     * 展示列表
     */
    fun showList(response: InvestListBean)

    /**
     * 加载失败
     */
    fun loadFailure()
}
