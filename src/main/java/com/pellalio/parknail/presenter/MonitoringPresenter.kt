/*
 * Requests one page of Monitor entries and hands the whole BaseArrayDataBean, which may be null,
 * to MonitoringView.
 */
package com.pellalio.parknail.presenter

import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.BaseArrayDataBean
import com.pellalio.parknail.model.Monitor
import com.pellalio.parknail.view.MonitoringView

class MonitoringPresenter(view: MonitoringView) : BasePresenter<MonitoringView>(view){
    fun showMonitoring(page: Int){
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().otherHelper.showMonitor(page,10),
                object : DataCallback<BaseArrayDataBean<Monitor>>() {
                    override fun onSuccess(response: BaseArrayDataBean<Monitor>?) {
                         // view is read with a safe call, so nothing is delivered if it is null
                         // when the response arrives.
                         view?.onMonitoringResponse(response)
                    }
                }
        )
    }
}
