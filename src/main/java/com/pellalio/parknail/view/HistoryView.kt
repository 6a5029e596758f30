/*
 * Extends BaseView with one callback for a HistoryListBean and one that receives a MutableList of
 * String ids.
 */
package com.pellalio.parknail.view

import com.pellalio.parknail.base.BaseView
import com.pellalio.parknail.model.HistoryListBean

interface HistoryView : BaseView {
    /**
     * 展示列表
     */
    fun showList(response: HistoryListBean)

    /**
     * 删除回调
     */
    fun delete(ids: MutableList<String>)
}
