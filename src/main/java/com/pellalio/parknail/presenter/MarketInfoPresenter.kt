/*
 * Loads, cancels and deletes a single market recommendation by id. Each request goes through
 * RxJavaHelper and RetrofitHelper, and success is reported back to MarketInfoView through
 * showInfo, cancel or delete.
 */
package com.pellalio.parknail.presenter

import com.pellalio.baselib.base.BaseBean
import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.RecommendBean
import com.pellalio.parknail.view.MarketInfoView

class MarketInfoPresenter(view: MarketInfoView) : BasePresenter<MarketInfoView>(view) {
    fun showInfo(id: Int?) {
        // A null id reports an error to the view at once and sends no request.
        if (null == id) {
            view.onError()
            return
        }
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.showRecommendInfo(id), object : DataCallback<RecommendBean>(view.viewContext) {
            override fun onSuccess(response: RecommendBean) {
                view.showInfo(response)
            }
        })
    }

    /**
     * cancel and deleteItem touch the view only on success, and their responses are not otherwise
     * read.
     */
    fun cancel(id: Int) {
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.cancelRecommend(id), object : DataCallback<BaseBean>(view.viewContext) {
            override fun onSuccess(response: BaseBean) {
                view.cancel()
            }
        })
    }

    fun deleteItem(id: Int) {
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.deleteRecommend(id), object : DataCallback<BaseBean>(view.viewContext) {
            override fun onSuccess(response: BaseBean) {
                view.delete()
            }
        })
    }
}
