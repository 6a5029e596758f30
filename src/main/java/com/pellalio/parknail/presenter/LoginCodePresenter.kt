/*
 * Handles the SMS code login screen. code asks the server to send a code and starts the view's
 * countdown once that request succeeds. login checks both fields locally before it calls
 * codeLogin. On success it stores the token and user in UserConfig, sets the push update flag and
 * tells the view, then posts a HomeRefreshEvent on the default EventBus. login needs the code that
 * the user received, so code is meant to run first.
 */
package com.pellalio.parknail.presenter

import com.pellalio.baselib.base.BaseBean
import com.pellalio.baselib.bean.UserInfoBean
import com.pellalio.baselib.common.UserConfig
import com.pellalio.baselib.util.ToastUtil
import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.HomeRefreshEvent
import com.pellalio.parknail.view.LoginCodeView

import org.greenrobot.eventbus.EventBus

// 验证码登录功能presenter层
class LoginCodePresenter constructor(view: LoginCodeView) : BasePresenter<LoginCodeView>(view) {

    // 获取验证码
    fun code(mobile: String) {
        RxJavaHelper.getInstance()
                .toSubscribe(RetrofitHelper.getInstance().otherHelper.code(mobile, 0),
                        object : DataCallback<BaseBean>(view.viewContext) {
                            override fun onSuccess(response: BaseBean) {
                                view.startCountdown()
                            }

                        })
    }


    // 登录page-登录功能的登录按钮
    fun login(username: String, code: String) {

        // The checks only compare against the empty string, so input made of spaces passes. When
        // both fields are empty only the username message shows, and no request is sent.
        if (username == "") {
            ToastUtil.getInstance().showShortToast("请输入用户名")
        } else if (code == "") {
            ToastUtil.getInstance().showShortToast("请输入验证码")
        } else {
            RxJavaHelper.getInstance()
                    .toSubscribe(RetrofitHelper.getInstance().otherHelper.codeLogin(username, code),
                            object : DataCallback<UserInfoBean>(view.viewContext) {
                                override fun onSuccess(response: UserInfoBean) {
                                    UserConfig.setRequestToken(response.token);
                                    UserConfig.updateUserInfo(response.user)
                                    UserConfig.setPushUpdate(true)
                                    view.login(response);
                                    EventBus.getDefault().post(HomeRefreshEvent());
                                }
                            })
        }

    }

}
