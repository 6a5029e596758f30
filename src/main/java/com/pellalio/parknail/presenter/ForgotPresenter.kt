/*
 * Requests a verification code and resets a password for a mobile number, passing each successful
 * response on to the view.
 */
package com.pellalio.parknail.presenter

import com.pellalio.baselib.base.BaseBean
import com.pellalio.baselib.bean.UserInfoBean
import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.view.ForgotView

class ForgotPresenter(view: ForgotView) : BasePresenter<ForgotView>(view) {
    /**
     * 获取验证码
     */
    fun code(mobile: String) {
        // The countdown starts only after the server accepts the request; failures are left to
        // DataCallback.
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().otherHelper.code(mobile, 2), object : DataCallback<BaseBean?>(view.viewContext) {
            override fun onSuccess(response: BaseBean?) {
                view.startCountdown()
            }
        })
    }

    /**
     * 设置密码
     */
    fun resetPassword(mobile: String, code: String, password: String) {
        // view.reset() runs only on success; the returned UserInfoBean is not used here.
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().otherHelper.reset(mobile,code,password), object : DataCallback<UserInfoBean>(view.viewContext) {
            override fun onSuccess(response: UserInfoBean) {
                view.reset()
            }
        })
    }
}
