/*
 * Loads one park's details and a paged list of its companies through apiHelper, and hands each
 * result to the matching view method. Both callbacks are built with the view context.
 */
package com.pellalio.parknail.presenter

import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.CompanyListBean
import com.pellalio.parknail.model.ParkBean
import com.pellalio.parknail.view.ParkInfoView

class ParkInfoPresenter(view: ParkInfoView) : BasePresenter<ParkInfoView>(view) {

    fun showPark(park_id: Int?) {
        // A null id returns without making a request or showing a message.
        if (park_id == null) return
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.showPark(park_id),
                object : DataCallback<ParkBean>(view.viewContext) {
                    override fun onSuccess(response: ParkBean) {
                        view.showPark(response)
                    }
                })
    }

    /**
     * page and num are sent to the server unchanged; this presenter keeps no paging state of its
     * own.
     */
    fun showCompanyList(park_id: Int, page: Int, num: Int) {
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.showCompanyList(park_id, page, num),
                object : DataCallback<CompanyListBean>(view.viewContext) {
                    override fun onSuccess(response: CompanyListBean) {
                        view.showList(response)
                    }
                }
        )
    }
}
