/*
 * Fetches the park chart data once through the shared Retrofit and RxJava helpers and reports the
 * result to the ChartView. Success and failure both use the same view callback, and a boolean flag
 * tells them apart.
 */
package com.pellalio.parknail.presenter

import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.ParkChartBean
import com.pellalio.parknail.view.ChartView

class ChartPresenter(view: ChartView) : BasePresenter<ChartView>(view) {
    fun showChartInformation(){
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().getOtherHelper().showParkInformation(),object : DataCallback<ParkChartBean>(){
            override fun onSuccess(response: ParkChartBean?) {
                view?.onParkChartResult(response,true)
            }

            override fun onErrors(e: String?) {
                super.onErrors(e)
                // On failure the view gets null data with the flag false, after the inherited
                // onErrors has run.
                view?.onParkChartResult(null,false)
            }
        })
    }
}
