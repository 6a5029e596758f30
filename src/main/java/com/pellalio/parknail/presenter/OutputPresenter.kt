/*
 * Fetches a company's yearly output figures for the view and lets the user submit a monthly output
 * or tax value. Both submit methods check the month and parse the text into a Float before calling
 * the server. On success they call showOutput again for the same year, so the view receives the
 * figures as the server now holds them. Every request goes through RxJavaHelper.toSubscribe, with
 * a DataCallback whose onSuccess carries the result back.
 */
package com.pellalio.parknail.presenter

import com.pellalio.baselib.base.BaseBean
import com.pellalio.baselib.util.ToastUtil
import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.CompanyOutputBean
import com.pellalio.parknail.view.OutputView

class OutputPresenter(view: OutputView) : BasePresenter<OutputView>(view) {

    /**
     * The requested year is passed back along with the response, so the view can tell which year
     * the data belongs to.
     */
    fun showOutput(year: Int) {
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().otherHelper.showCompanyOutput(year),
                object : DataCallback<CompanyOutputBean>() {
                    override fun onSuccess(response: CompanyOutputBean?) {
                        view?.showCompanyOutputResponse(year, response)
                    }
                })
    }

    fun onPutOutput(year: Int, month: Int, value: String) {
        // A month outside 1 to 12 shows a toast and sends nothing.
        if (month !in 1..12) {
            ToastUtil.getInstance().showShortToast("请选择正确的月份")
        } else {
            // The return inside run is a non-local return from onPutOutput, so text that
            // toFloatOrNull rejects, such as "12a", shows a toast and stops before any request is
            // made.
            val amount = value.toFloatOrNull() ?: run { ToastUtil.getInstance().showShortToast("请输入正确的数值"); return }
            // The period key is the year followed by the zero-padded month: for example, year 2024
            // and month 3 give "202403".
            RxJavaHelper.getInstance().toSubscribe(
                    RetrofitHelper.getInstance().otherHelper
                            .onPutCompanyOut(String.format("$year%02d", month), amount),
                    object : DataCallback<BaseBean>() {
                        override fun onSuccess(response: BaseBean?) {
                            // Reloads the whole year so that the new value appears in the view.
                            showOutput(year)
                        }
                    })
        }
    }

    fun onPutTax(year: Int, month: Int, value: String) {
        if (month !in 1..12) {
            ToastUtil.getInstance().showShortToast("请选择正确的月份")
        } else {
            // Uses the same month check, parsing and period key as onPutOutput; only the server
            // call differs.
            val amount = value.toFloatOrNull() ?: run { ToastUtil.getInstance().showShortToast("请输入正确的数值"); return }
            RxJavaHelper.getInstance().toSubscribe(
                    RetrofitHelper.getInstance().otherHelper
                            .onPutCompanyTax(String.format("$year%02d", month), amount),
                    object : DataCallback<BaseBean>() {
                        override fun onSuccess(response: BaseBean?) {
                            showOutput(year)
                        }
                    })
        }
    }
}
