/*
 * Loads two pieces of data for an entry guide screen. Each method subscribes to an apiHelper
 * request through RxJavaHelper and hands the result to the view in onSuccess. showEnterState
 * passes response.data to view.enterState, and showContent passes the garden_enter string to
 * view.enter.
 */
package com.pellalio.parknail.presenter

import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.ContentBean
import com.pellalio.parknail.model.EnterStateBean
import com.pellalio.parknail.view.EnterGuideView

class EnterGuidePresenter(view: EnterGuideView) : BasePresenter<EnterGuideView>(view) {

    //入驻状态
    fun showEnterState() {

        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.showEnterState(),
            object : DataCallback<EnterStateBean>(view.viewContext) {
                override fun onSuccess(response: EnterStateBean) {
                    view.enterState(response.data)
                }

            })
    }

    //入驻介绍
    fun showContent() {

        // Unlike the callback in showEnterState, this DataCallback is created without
        // view.viewContext.
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.showEnter(),
            object : DataCallback<ContentBean>() {
                override fun onSuccess(response: ContentBean) {
                    val bean: String = response.garden_enter
                    view.enter(bean)
                }
            })

    }

}
