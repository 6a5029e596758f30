/*
 * Extends BaseView with four callbacks. One receives a non-null RecommendBean; delete, cancel and
 * onError carry no data.
 */
package com.pellalio.parknail.view

import com.pellalio.parknail.base.BaseView
import com.pellalio.parknail.model.RecommendBean

interface MarketInfoView : BaseView {
    /**
     * 展示信息
     */
    fun showInfo(response: RecommendBean)

    /**
     * 删除成功
     */
    fun delete()

    /**
     * 撤销
     */
    fun cancel()

    /**
     * 加载失败
     */
    fun onError()
}
