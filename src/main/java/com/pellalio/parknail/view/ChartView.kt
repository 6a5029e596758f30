/*
 * Extends BaseView with one callback that delivers a ParkChartBean, which may be null, together
 * with a success flag.
 */
package com.pellalio.parknail.view

import com.pellalio.parknail.base.BaseView
import com.pellalio.parknail.model.ParkChartBean

interface ChartView : BaseView {
    /**
     * 图形化展示数据
     */
    fun onParkChartResult(response: ParkChartBean?, success: Boolean)
}
