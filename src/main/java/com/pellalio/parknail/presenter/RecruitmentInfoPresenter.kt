/*
 * Backs the recruitment detail screen: it loads a posting, changes its state and submits a job
 * application. Each request is subscribed through RxJavaHelper with the view's context handed to
 * the callback. Results go to RecruitmentInfoView, or, for an application, to a success toast.
 */
package com.pellalio.parknail.presenter

import com.pellalio.baselib.base.BaseBean
import com.pellalio.baselib.util.ToastUtil
import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.RecruitInfoBean
import com.pellalio.parknail.view.RecruitmentInfoView

class RecruitmentInfoPresenter constructor(view: RecruitmentInfoView) : BasePresenter<RecruitmentInfoView>(view) {
    fun showInfo(recruit_id: Int) {
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().otherHelper
                        .showRecruitInfo(recruit_id),
                object : DataCallback<RecruitInfoBean>(view.viewContext) {
                    override fun onSuccess(response: RecruitInfoBean) {
                        view.showInfo(response)
                    }
                })
    }

    /**
     * As in RecruitmentApplyPresenter, the view is told the type that was sent, because the
     * response body is not read.
     */
    fun stateRecruit(id: Int, type: Int) {
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper
                        .recruitState(id, type),
                object : DataCallback<BaseBean>(view.viewContext) {
                    override fun onSuccess(response: BaseBean) {
                        view.recruitState(type)
                    }
                })
    }

    fun onJoin(id: String?) {
        // A null or empty id sends nothing, so the id!! below cannot throw.
        if (id.isNullOrEmpty())
            return
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().otherHelper.onJoinCompany(id!!),
                object : DataCallback<BaseBean>(view?.viewContext) {
                    override fun onSuccess(response: BaseBean) {
                        ToastUtil.getInstance().showSuccessToast("已提交应聘申请")
                    }
                })
    }

}
