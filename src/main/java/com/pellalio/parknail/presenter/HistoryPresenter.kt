/*
 * Loads the paged history list and deletes history entries through the RxJava and Retrofit
 * helpers, and reports each success to the HistoryView.
 */
package com.pellalio.parknail.presenter

import com.pellalio.baselib.base.BaseBean
import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.HistoryListBean
import com.pellalio.parknail.view.HistoryView

class HistoryPresenter(view: HistoryView) : BasePresenter<HistoryView>(view) {

     fun showList(page: Int , num: Int){

             RxJavaHelper.getInstance().toSubscribe(
                 RetrofitHelper.getInstance().apiHelper.showHistoryList(page, num),
                 object : DataCallback<HistoryListBean>(if(page == 0) view.viewContext else null) {
                     override fun onSuccess(response: HistoryListBean) {
                         view.showList(response)
                     }
                 }
             )

     }

    fun deleteItem(id:MutableList<String>){
            RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.deleteRecruit(id),
                object : DataCallback<BaseBean>() {
                    override fun onSuccess(response: BaseBean?) {
                        // The view receives the same id list that was sent, not data from the
                        // response, and only when the request succeeds.
                        view.delete(id)
                    }
                }
            )
    }
}
