/*
 * Fetches recommendation lists and the company entry state from the Retrofit API, subscribing
 * through RxJavaHelper, and passes each parsed bean to MarketView. Each method builds one request
 * and one anonymous DataCallback whose onSuccess forwards the result to the view. Only the first
 * showList overload also reports failures back to the view through loadFailure. The view is read
 * inside the callbacks, so it must still be attached when responses arrive.
 */
package com.pellalio.parknail.presenter

import com.pellalio.baselib.util.ToastUtil
import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.EnterStateBean
import com.pellalio.parknail.model.RecommendListBean
import com.pellalio.parknail.view.MarketView

class MarketPresenter(view: MarketView) : BasePresenter<MarketView>(view) {
    /**
     * Sends a fixed third argument of 1. The view context goes to the callback only when page is
     * 0, so a request for page 2 passes null instead.
     */
    fun showList(page: Int, num: Int) {
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.showRecommendList(page, num, 1),
                object : DataCallback<RecommendListBean>(if (page == 0) view.viewContext else null) {
                    override fun onSuccess(response: RecommendListBean) {
                        view.showList(response)
                    }

                    override fun onErrors(e: String?) {
                        super.onErrors(e)
                        view.loadFailure()
                    }
                }
        )
    }

    /**
     * Unlike the first overload, this one has no onErrors override, so a failed request never
     * calls view.loadFailure. status may be null and is forwarded unchanged.
     */
    fun showList(page: Int, num: Int, user_id: Int, status: Int?) {
        // 0 and -1 mean no user is logged in
        if (user_id != 0 && user_id != -1) {
            RxJavaHelper.getInstance().toSubscribe(
                    RetrofitHelper.getInstance().apiHelper.showRecommendList(page, num, user_id, status),
                    object : DataCallback<RecommendListBean>(if (page == 0) view.viewContext else null) {
                        override fun onSuccess(response: RecommendListBean) {
                            view.showList(response)
                        }
                    }
            )
        } else ToastUtil.getInstance().showShortToast("请先登录!")
    }

    /**
     * No context is given to the callback, and only response.data reaches the view.
     */
    fun showCompanyEnterState() {
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.showEnterState(),
                object : DataCallback<EnterStateBean>() {
                    override fun onSuccess(response: EnterStateBean) {
                        view.showEnterState(response.data)
                    }
                }
        )
    }
}
