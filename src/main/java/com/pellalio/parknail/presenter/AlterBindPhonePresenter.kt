/*
 * Handles changing the bound mobile number in three steps: requesting a code, checking a code, and
 * submitting the new number together with the old number and its code. Each call first checks the
 * new number with MobileUtil and only shows a toast when that check fails. Success of either
 * verify overload ends in view.correct(mobile, code). Success of code starts the view's countdown.
 */
package com.pellalio.parknail.presenter

import com.pellalio.baselib.base.BaseBean
import com.pellalio.baselib.bean.UserBean
import com.pellalio.baselib.common.UserConfig
import com.pellalio.baselib.util.MobileUtil
import com.pellalio.baselib.util.ToastUtil
import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.view.AlterBindPhoneView

/**
 * 修改并绑定手机号P层
 */
class AlterBindPhonePresenter(view: AlterBindPhoneView) : BasePresenter<AlterBindPhoneView>(view) {

    /**
     * 获取验证码
     *
     * @param mobile 手机号
     */
    fun code(mobile: String) {
        if (MobileUtil.getInstance().isMobileNO(mobile)) {
            // The number 5 is sent as it is alongside the mobile number. The countdown starts only
            // after the server succeeds, so a failed request starts no countdown.
            RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().otherHelper.code(mobile, 5), object : DataCallback<BaseBean>(view.getViewContext()) {
                override fun onSuccess(response: BaseBean?) {
                    view.startCountdown()
                }
            })
        } else {
            ToastUtil.getInstance().showShortToast("请输入正确的手机号")
        }
    }

    /**
     * 验证手机号接口
     *
     * @param mobile 手机号
     * @param code 验证码
     */
    fun verify(mobile: String, code: String) {
        // Only the number's format is checked. The code is passed on unchecked.
        if (MobileUtil.getInstance().isMobileNO(mobile)) {
            RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().otherHelper.verify(mobile, code), object : DataCallback<BaseBean>(view.getViewContext()) {
                override fun onSuccess(response: BaseBean) {
                    view.correct(mobile, code)
                }
            })
        } else {
            ToastUtil.getInstance().showShortToast("请输入正确的手机号")
        }
    }

    /**
     * 修改原有手机号接口
     *
     * @param mobile 手机号
     * @param code 验证码
     * @param origin_mobile 原始手机号
     * @param origin_code 原始验证码
     */
    fun verify(mobile: String, code: String, origin_mobile: String, origin_code: String) {
        // Only the new number is checked here. origin_mobile and origin_code are sent without any
        // check.
        if (MobileUtil.getInstance().isMobileNO(mobile)) {
            // The literal 1 is sent first and the new number fills two argument slots, all passed
            // as they are. The response is read as a UserBean.
            RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().otherHelper.verify(1, mobile, mobile, code, origin_mobile, origin_code), object : DataCallback<UserBean>(view.getViewContext()) {
                override fun onSuccess(response: UserBean) {
                    // The stored request token is reset through UserConfig before the view is
                    // told, so the view acts only after the token has changed.
                    UserConfig.setRequestToken("")
                    view.correct(mobile, code)
                }
            })
        } else {
            ToastUtil.getInstance().showShortToast("请输入正确的手机号")
        }
    }
}
