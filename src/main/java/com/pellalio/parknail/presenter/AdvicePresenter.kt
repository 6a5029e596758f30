/*
 * Sends the user's advice text to the complain endpoint and tells the view once it succeeds. Empty
 * text is refused with a toast before any request is made.
 */
package com.pellalio.parknail.presenter

import com.pellalio.baselib.base.BaseBean
import com.pellalio.baselib.util.ToastUtil
import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.view.AdviceView

/**
 * 建议页面P层
 */
class AdvicePresenter(view: AdviceView) : BasePresenter<AdviceView>(view) {
    /**
     * 建议接口
     */
    fun advice(content: String?) {
        // Only the empty string is stopped here. A null content does not equal "" and is sent as
        // it is.
        if (content == "") {
            ToastUtil.getInstance().showShortToast("请描述下问题所在，以便于我们解决!")
            return
        }
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.complain(content), object : DataCallback<BaseBean>(view.getViewContext()) {
            override fun onSuccess(response: BaseBean) {
                // Only success reaches the view. Other outcomes are left to DataCallback's own
                // handling.
                view.advice()
            }
        })
    }


}
