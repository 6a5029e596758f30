/*
 * Requests analysis data from the server for the given string and hands the parsed result to the
 * statistics view, with no local processing or state.
 */
package com.pellalio.parknail.presenter

import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.AnalyzeBean
import com.pellalio.parknail.view.StatisticsView

/**
 * @描述 ${统计}
 */
class StatisticsPresenter(view: StatisticsView) : BasePresenter<StatisticsView>(view) {

    /**
     * The data argument goes to the request unchanged; no checking happens here.
     */
    fun showAnalyze(data: String) {
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.showAnalyze(data),
            object : DataCallback<AnalyzeBean>() {

                override fun onSuccess(response: AnalyzeBean) {
                    view.showAnalyze(response)
                }
            }
        )
    }
}
