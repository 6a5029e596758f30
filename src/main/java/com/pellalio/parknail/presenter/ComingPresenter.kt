/*
 * Loads a paged backlog list and, in a separate request, an enter-info record, passing each result
 * straight to the ComingView. This class overrides no error callback, so it calls the view only on
 * success.
 */
package com.pellalio.parknail.presenter

import com.pellalio.baselib.bean.DefaultStringBean
import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.BackLogListBean
import com.pellalio.parknail.view.ComingView

class ComingPresenter(view:ComingView):BasePresenter<ComingView>(view) {
    fun showList(page:Int,num:Int){
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().getApiHelper().showLogList(page,num),object : DataCallback<BackLogListBean>(){
            override fun onSuccess(response: BackLogListBean) {
                view.showList(response)
            }
        })
    }

    fun showEnterInfo(){
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().getApiHelper().showEnterInfo(),object : DataCallback<DefaultStringBean>(){
            override fun onSuccess(response: DefaultStringBean) {
                // Only the company_backlog field of the response is passed on, and the rest of the
                // bean is not used.
                view.enterInfo(response.company_backlog)
            }
        })
    }
}
