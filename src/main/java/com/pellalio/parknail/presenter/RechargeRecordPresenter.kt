/*
 * Loads one page of charge records of a given type and passes the list to the view.
 */
package com.pellalio.parknail.presenter

import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.ChargeListBean
import com.pellalio.parknail.view.RechargeRecordView

class RechargeRecordPresenter(view: RechargeRecordView) : BasePresenter<RechargeRecordView>(view) {

    fun showList(page: Int, num: Int, type: Int) {
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.showChargeList(page, num, type),
                object : DataCallback<ChargeListBean>(if (page == 0) view.viewContext else null) {
                    override fun onSuccess(response: ChargeListBean) {
                        view.showList(response)
                    }
                })
    }
}
