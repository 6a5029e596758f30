/*
 * Extends BaseView with one callback for a DynamicListBean and a parameterless loadFailure
 * callback.
 */
package com.pellalio.parknail.view

import com.pellalio.parknail.base.BaseView
import com.pellalio.parknail.model.DynamicListBean

interface MineDynamicView : BaseView {
    /**
     * 展示列表
     */
    fun showList(response: DynamicListBean)

    /**
     * 加载失败
     */
    fun loadFailure()
}
