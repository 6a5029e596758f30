/*
 * Checks a consultation form and submits it through ApplyConsult, clearing the view's form on
 * success. The checks run in this order: type, contact name, then mobile. The first check that
 * fails ends the call.
 */
package com.pellalio.parknail.presenter

import com.pellalio.baselib.base.BaseBean
import com.pellalio.baselib.util.MobileUtil
import com.pellalio.baselib.util.ToastUtil
import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.view.AdvisoryView

/**
 * 咨询页面P层
 */
class AdvisoryPresenter(view: AdvisoryView) : BasePresenter<AdvisoryView>(view) {

    /**
     * 申请咨询接口
     */
    fun applyConsult(type: Int, content: String, username: String, mobile: String) {
        // A type of -1 returns silently, with no toast and no request.
        if (type == -1){
            return
        }
        // Only an empty contact name is refused. content is never checked and is sent even when
        // empty.
        if (username ==""){
            ToastUtil.getInstance().showShortToast("请输入联系人")
        }else if (!MobileUtil.getInstance().isMobileNO(mobile)){
            ToastUtil.getInstance().showShortToast("请输入正确的联系电话")
        } else{
            RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.ApplyConsult(type,
                    content,
                    username,
                    mobile), object : DataCallback<BaseBean>(view.getViewContext()) {
                override fun onSuccess(response: BaseBean?) {
                    // The form is cleared only after the server reports success, so a failed
                    // request keeps what the user typed.
                    view.clear()
                }
            })
        }

    }
}
