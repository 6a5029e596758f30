/*
 * Extends BaseView with one callback that receives a year and a list of MPAndroidChart BarEntry
 * values.
 */
package com.pellalio.parknail.view

import com.pellalio.parknail.base.BaseView
import com.github.mikephil.charting.data.BarEntry

interface EnergyInfoView : BaseView {
    /**
     * 中心
     */
    fun updateEnergy(year: Int, result: List<BarEntry>)
}
