/*
 * Validates and submits a job posting form, loads an existing posting, edits it and changes its
 * state, reporting each outcome through RecruitmentApplyView. The form checks run in a fixed order
 * and stop at the first failure with a short toast, so the user sees one message per attempt and
 * no request is sent. Only after every check passes does the presenter subscribe to the API call.
 * Success is signalled by view.applySuccess, without reading the response body.
 */
package com.pellalio.parknail.presenter

import android.text.TextUtils

import com.pellalio.baselib.base.BaseBean
import com.pellalio.baselib.util.ToastUtil
import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.RecruitInfoBean
import com.pellalio.parknail.view.RecruitmentApplyView

class RecruitmentApplyPresenter constructor(view: RecruitmentApplyView) : BasePresenter<RecruitmentApplyView>(view) {
    /**
     * Fetches a posting by id through otherHelper, while the other methods here use apiHelper. No
     * view context is given to the callback.
     */
    fun showInfo(recruit_id: Int) {
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().otherHelper
                        .showRecruitInfo(recruit_id),
                object : DataCallback<RecruitInfoBean>() {
                    override fun onSuccess(response: RecruitInfoBean) {
                        view.showInfo(response)
                    }
                })
    }

    /**
     * The integer fields come from pickers, where -1 means nothing is selected; the string fields
     * are rejected when empty. For example, a form whose name is filled but whose experience is -1
     * shows the work-experience toast and returns before education is checked.
     */
    fun applyRecruit(name: String, experience: Int, education: Int, duty: Int, desc: String, require: String,
                     username: String, mobile: String, email: String, company_url: String, pay: String) {
        if (TextUtils.isEmpty(name)) {
            ToastUtil.getInstance().showShortToast("请输入职位名称")
            return
        }

        if (experience == -1) {
            ToastUtil.getInstance().showShortToast("请选择工作经验")
            return
        }

        if (education == -1) {
            ToastUtil.getInstance().showShortToast("请选择学历要求")
            return
        }

        if (duty == -1) {
            ToastUtil.getInstance().showShortToast("请选择职位类型")
            return
        }
        if (experience == -1) {
            ToastUtil.getInstance().showShortToast("请选择工作经验")
            return
        }
        if (TextUtils.isEmpty(pay)) {
            ToastUtil.getInstance().showShortToast("请选择薪资范围")
            return
        }
        if (TextUtils.isEmpty(desc)) {
            ToastUtil.getInstance().showShortToast("请输入职位详情")
            return
        }
        if (TextUtils.isEmpty(require)) {
            ToastUtil.getInstance().showShortToast("请输入招聘要求")
            return
        }
        if (TextUtils.isEmpty(username)) {
            ToastUtil.getInstance().showShortToast("请输入联系人")
            return
        }
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.getInstance().showShortToast("请输入联系电话")
            return
        }
        if (TextUtils.isEmpty(email)) {
            ToastUtil.getInstance().showShortToast("请输入邮箱地址")
            return
        }
        if (TextUtils.isEmpty(company_url)) {
            ToastUtil.getInstance().showShortToast("请输入企业网址")
            return
        }
        // All eleven fields are forwarded in the same order as the parameters. The callback is
        // built with the view's context.
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper
                        .ApplyRecruit(name, experience, education, duty, desc, require, username, mobile, email, company_url, pay),
                object : DataCallback<BaseBean>(view.viewContext) {
                    override fun onSuccess(response: BaseBean) {
                        view.applySuccess()
                    }
                })
    }

    /**
     * Runs the same checks as applyRecruit in the same order, except that email and company_url
     * are not required here. Empty strings are found by comparing with "", which for these
     * non-null String parameters gives the same result as TextUtils.isEmpty.
     */
    fun editRecruit(id:Int,name: String, experience: Int, education: Int, duty: Int, desc: String, require: String,
                    username: String, mobile: String, email: String, company_url: String, pay: String) {
        if ("" == name) {
            ToastUtil.getInstance().showShortToast("请输入职位名称")
            return
        }

        if (experience == -1) {
            ToastUtil.getInstance().showShortToast("请选择工作经验")
            return
        }

        if (education == -1) {
            ToastUtil.getInstance().showShortToast("请选择学历要求")
            return
        }

        if (duty == -1) {
            ToastUtil.getInstance().showShortToast("请选择职位类型")
            return
        }
        if (experience == -1) {
            ToastUtil.getInstance().showShortToast("请选择工作经验")
            return
        }
        if ("" == pay) {
            ToastUtil.getInstance().showShortToast("请选择薪资范围")
            return
        }
        if ("" == desc) {
            ToastUtil.getInstance().showShortToast("请输入职位详情")
            return
        }
        if ("" == require) {
            ToastUtil.getInstance().showShortToast("请输入招聘要求")
            return
        }
        if ("" == username) {
            ToastUtil.getInstance().showShortToast("请输入联系人")
            return
        }
        if ("" == mobile) {
            ToastUtil.getInstance().showShortToast("请输入联系电话")
            return
        }
        // The posting id is passed first, ahead of the form fields. Success reuses applySuccess,
        // so this callback does not tell the view whether a posting was edited or newly created.
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper
                        .editRecruit(id,name, experience, education, duty, desc, require, username, mobile, email, company_url, pay),
                object : DataCallback<BaseBean>(view.viewContext) {
                    override fun onSuccess(response: BaseBean) {
                        view.applySuccess()
                    }
                })
    }

    /**
     * Changes a posting's state. On success the view gets back the type that was requested, not a
     * value read from the response.
     */
    fun stateRecruit(id: Int,type:Int){
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper
                        .recruitState(id,type),
                object : DataCallback<BaseBean>(view.viewContext) {
                    override fun onSuccess(response: BaseBean) {
                         view.recruitState(type)
                    }
                })
    }
}
