/*
 * Fetches a phone number for the settings screen and handles logout. When the server confirms
 * logout, it clears the stored token and user info, tells the view, and posts a home refresh
 * event.
 */
package com.pellalio.parknail.presenter

import com.pellalio.baselib.base.BaseBean
import com.pellalio.baselib.bean.DefaultStringBean
import com.pellalio.baselib.bean.UserBean
import com.pellalio.baselib.common.UserConfig
import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.HomeRefreshEvent
import com.pellalio.parknail.view.SettingView
import org.greenrobot.eventbus.EventBus

/**
 * @描述 ${设置}
 */
class SettingPresenter(view: SettingView) : BasePresenter<SettingView>(view) {

    fun showMobile() {
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.showServerMobile(),
            object : DataCallback<DefaultStringBean>() {

                override fun onSuccess(response: DefaultStringBean?) {
                    // A null response or null data reaches the view as an empty string, never as
                    // null.
                    view.showMobile(response?.data ?: "")
                }
            }
        )
    }

    fun outLogin() {
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().otherHelper.outLogin(),
            object : DataCallback<BaseBean>() {

                override fun onSuccess(response: BaseBean?) {
                    // Local credentials are reset only inside onSuccess, so a failed logout
                    // request leaves the token and user info untouched.
                    UserConfig.setRequestToken("")
                    UserConfig.updateUserInfo(UserBean())
                    view.outLogin()
                    EventBus.getDefault().post(HomeRefreshEvent())
                }
            }
        )

    }
}
