/*
 * Loads twelve monthly energy or consumption values for one user and turns them into bar chart
 * entries for the EnergyInfoView. showEnergy picks the endpoint by type, and both branches pass
 * the response through createResult before the view's updateEnergy receives it with the requested
 * date.
 */
package com.pellalio.parknail.presenter

import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.EnergyListBean
import com.pellalio.parknail.view.EnergyInfoView
import com.github.mikephil.charting.data.BarEntry

class EnergyInfoPresenter(view: EnergyInfoView) :BasePresenter<EnergyInfoView>(view) {
    fun showEnergy(type: Int, date: Int, user_id: Int) {
        // Type 3 uses the consumption endpoint, which takes user_id as a string and no type. Every
        // other type goes to showEnergyList with all three values.
        if (type==3){
            RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().otherHelper.showConsumesList(date,user_id.toString()),object :DataCallback<EnergyListBean>(view.viewContext){
                override fun onSuccess(response: EnergyListBean?) {
                    view.updateEnergy(date,createResult(response))
                }
            })
        }else{
            RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().otherHelper.showEnergyList(type,date,user_id),object :DataCallback<EnergyListBean>(view.viewContext){
                override fun onSuccess(response: EnergyListBean?) {
                    view.updateEnergy(date,createResult(response))
                }
            })
        }

    }

    /**
     * A null response or empty data gives only two zero bars, at x=1 and x=12. Otherwise it gives
     * twelve zero bars, x=1..12, and fills in the values from data. For example, an item with date
     * 3 and num 40 sets entries[2], the bar at x=3, to 40. Dates outside 1..12 are skipped, and a
     * repeated date overwrites the earlier value.
     */
    private fun createResult(response: EnergyListBean?): MutableList<BarEntry> {
        val entries:MutableList<BarEntry> = mutableListOf()
        if(response==null|| response.data?.size==0){
            entries.add(BarEntry(1f,0f))
            entries.add(BarEntry(12f, 0f))
        }else{

            entries.clear()
            for (i in 1..12) {
                entries.add(BarEntry(i.toFloat(), 0f))
            }
            response.data.forEach {
                if (it.date in 1..entries.size){
                    entries[it.date-1].y =it.num.toFloat()
                }
            }
        }
        return entries
    }
}
