/*
 * Matches EnergyInfoView's callback, except that updateEnergy also takes an Int type before the
 * year and the BarEntry list.
 */
package com.pellalio.parknail.view

import com.pellalio.parknail.base.BaseView
import com.github.mikephil.charting.data.BarEntry

interface EnergyView : BaseView {
    /**
     * 中心
     */
    fun updateEnergy(type: Int, year: Int, result: List<BarEntry>)
}
