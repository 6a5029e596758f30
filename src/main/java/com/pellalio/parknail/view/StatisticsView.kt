/*
 * Extends BaseView with one callback that receives a non-null AnalyzeBean.
 */
package com.pellalio.parknail.view

import com.pellalio.parknail.base.BaseView
import com.pellalio.parknail.model.AnalyzeBean

interface StatisticsView : BaseView {
    /**
     * 展示统计信息
     */
    fun showAnalyze(response: AnalyzeBean)
}
