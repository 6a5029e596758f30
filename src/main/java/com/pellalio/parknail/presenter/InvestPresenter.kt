/*
 * Loads one page of the invest list by requesting page and num items and handing the whole
 * InvestListBean to the view. On error the base handling runs first, and then view.loadFailure
 * lets the screen react to the failed page.
 */
package com.pellalio.parknail.presenter

import com.pellalio.baselib.bean.InvestListBean
import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.view.InvestView

class InvestPresenter  constructor(view: InvestView) : BasePresenter<InvestView>(view){

    /**
     * 获取列表
     */
    fun showList(page:Int,num:Int){
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.showInvestList(page, num), object : DataCallback<InvestListBean>() {

            override fun onSuccess(response: InvestListBean) {
                view.showList(response)
            }

            override fun onErrors(e: String?) {
                super.onErrors(e)
                view.loadFailure()
            }

        })
    }

}
