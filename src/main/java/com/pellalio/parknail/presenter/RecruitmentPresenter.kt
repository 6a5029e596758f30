/*
 * Loads paged, keyword-filtered recruitment lists for the current park and tells RecruitmentView
 * about both results and failures.
 */
package com.pellalio.parknail.presenter

import com.pellalio.baselib.common.UserConfig
import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.RecruitListBean
import com.pellalio.parknail.view.RecruitmentView

class RecruitmentPresenter constructor(view: RecruitmentView) : BasePresenter<RecruitmentView>(view) {
    fun showList(page: Int, num: Int, keyword: String) {
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper
                        .showRecruitList(page, num, UserConfig.getUserInfo().park?.park_id, keyword),
                object : DataCallback<RecruitListBean>(if (page == 0) view.viewContext else null) {
                    override fun onSuccess(response: RecruitListBean) {
                        view.showList(response)
                    }

                    override fun onErrors(e: String?) {
                        // The base error handling runs first, then the view is told that the load
                        // failed.
                        super.onErrors(e)
                        view.loadFailure()
                    }
                })
    }
}
