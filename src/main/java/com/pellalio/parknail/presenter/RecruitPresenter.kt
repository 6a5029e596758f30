/*
 * Loads the recruitment list and the company's entry state from the API and hands each result to
 * the RecruitView. Both methods subscribe through RxJavaHelper and touch the view only in
 * onSuccess, so a failed request changes nothing on the view through this presenter.
 */
package com.pellalio.parknail.presenter

import com.pellalio.baselib.common.UserConfig
import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.EnterStateBean
import com.pellalio.parknail.model.RecruitListBean
import com.pellalio.parknail.view.RecruitView

class RecruitPresenter constructor(view: RecruitView) : BasePresenter<RecruitView>(view) {
    /**
     * Requests one page of postings for the logged-in user, whose user_id is read from UserConfig
     * each time this is called.
     */
    fun showList(page: Int, num: Int) {
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper
                        .showRecruitList(page, num, UserConfig.getUserInfo().user_id),
                object : DataCallback<RecruitListBean>() {
                    override fun onSuccess(response: RecruitListBean) {
                        view.showList(response);
                    }
                })
    }

    fun showCompanyEnterState() {
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.showEnterState(),
                object : DataCallback<EnterStateBean>() {
                    override fun onSuccess(response: EnterStateBean) {
                        // Only the data field of the response is passed on to the view.
                        view.showEnterState(response.data)
                    }
                })
    }
}
