/*
 * Performs password login. The phone and password go straight to otherHelper.login with no local
 * empty-field check, and on success the same UserConfig, view and EventBus steps as the code login
 * run in the same order.
 */
package com.pellalio.parknail.presenter

import com.pellalio.baselib.bean.UserInfoBean
import com.pellalio.baselib.common.UserConfig
import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.HomeRefreshEvent
import com.pellalio.parknail.view.LoginView

import org.greenrobot.eventbus.EventBus

// 登录功能presenter层
class LoginPresenter constructor(view: LoginView) : BasePresenter<LoginView>(view) {


    // 登录page-登录功能的登录按钮
    fun login(phone: String, password: String) {
        RxJavaHelper.getInstance()
                .toSubscribe(RetrofitHelper.getInstance().otherHelper.login(phone, password),
                        object : DataCallback<UserInfoBean>(view.viewContext) {
                            override fun onSuccess(response: UserInfoBean) {
                                // The token and user are stored before view.login and the
                                // HomeRefreshEvent, so anything that reacts to either already sees
                                // the new session in UserConfig.
                                UserConfig.setRequestToken(response.token);
                                UserConfig.updateUserInfo(response.user)
                                UserConfig.setPushUpdate(true)
                                view.login(response);
                                EventBus.getDefault().post(HomeRefreshEvent());
                            }
                        })
    }

}
