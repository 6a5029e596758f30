/*
 * Extends BaseView with callbacks for an Int state and a RecommendListBean, plus loadFailure.
 */
package com.pellalio.parknail.view

import com.pellalio.parknail.base.BaseView
import com.pellalio.parknail.model.RecommendListBean

/**
 * loadFailure has an empty default body, so implementers may leave it out.
 */
interface MarketView : BaseView {
    /**
     * 入驻状态
     */
    fun showEnterState(state: Int)

    /**
     * 展示列表
     */
    fun showList(response: RecommendListBean)

    /**
     * 加载失败
     */
    fun loadFailure() {}
}
