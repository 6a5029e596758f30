/*
 * Loads twelve values of one energy type for a date and sends them to the EnergyView as bar chart
 * entries. showEnergy makes the request, and createResult turns the response into bars before the
 * view's updateEnergy receives them.
 */
package com.pellalio.parknail.presenter

import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.EnergyListBean
import com.pellalio.parknail.view.EnergyView
import com.github.mikephil.charting.data.BarEntry

class EnergyPresenter(view: EnergyView) :BasePresenter<EnergyView>(view) {
    fun showEnergy(type: Int, date: Int) {
        // Uses the two-argument showEnergyList, with no user id, unlike EnergyInfoPresenter.
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().otherHelper.showEnergyList(type,date),object :DataCallback<EnergyListBean>(view.viewContext){
            override fun onSuccess(response: EnergyListBean?) {
                // Type and date are passed back as requested, so the view can tell which query the
                // bars belong to.
                view.updateEnergy(type,date,createResult(response))
            }
        })
    }

    private fun createResult(response: EnergyListBean?): MutableList<BarEntry> {
        val entries:MutableList<BarEntry> = mutableListOf()
        // If data is null, size==0 is false, so the else branch runs and the ?.forEach below does
        // nothing, which leaves twelve zero bars. An empty list gives only the two zero bars at
        // x=1 and x=12.
        if(response==null|| response.data?.size==0){
            entries.add(BarEntry(1f,0f))
            entries.add(BarEntry(12f, 0f))
        }else{

            entries.clear()
            for (i in 1..12) {
                entries.add(BarEntry(i.toFloat(), 0f))
            }
            response.data?.forEach {
                // Dates outside 1..12 are ignored. date 12 with num 7 sets entries[11], the bar at
                // x=12, to 7.
                if (it.date in 1..entries.size){
                    entries[it.date-1].y =it.num.toFloat()
                }
            }
        }
        return entries
    }
}
