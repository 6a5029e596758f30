/*
 * Loads one page of energy or consumption records into the EnergyListView. The endpoint depends on
 * the mutable type field, and any error reaches the view through loadFailure.
 */
package com.pellalio.parknail.presenter

import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.ConsumeListBean
import com.pellalio.parknail.view.EnergyListView

class EnergyListPresenter(view: EnergyListView) :BasePresenter<EnergyListView>(view) {
    /**
     * Read on every showList call, so it has to be set before loading. The value 3 switches to
     * showConsumes, which does not get type at all.
     */
    var type: Int = 1
    fun showList(page: Int, num: Int,date: Int) {
        if (type==3){
            RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().otherHelper.showConsumes(page,num,date),object : DataCallback<ConsumeListBean>(){
                override fun onSuccess(response: ConsumeListBean?) {
                    // In this branch a null response is dropped, and the view gets neither
                    // showList nor loadFailure.
                    if (response != null)
                        view.showList(date,response)
                }

                // The base handling runs first, then the view is told the load failed. The else
                // branch does the same.
                override fun onErrors(e: String?) {
                    super.onErrors(e)
                    view.loadFailure()
                }
            })
        }else{
            RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().otherHelper.showConsumeList(page,num,type,date),object : DataCallback<ConsumeListBean>(){
                override fun onSuccess(response: ConsumeListBean) {
                    // The date is passed back as given, so the view can match the page to the date
                    // it asked for.
                    view.showList(date,response)
                }

                override fun onErrors(e: String?) {
                    super.onErrors(e)
                    view.loadFailure()
                }
            })
        }
    }
}
