/*
 * Keeps the cached user in UserConfig current. updatePush sends the stored push id, showUserInfo
 * fetches the profile, and both overwrite the cached user with the UserBean the server returns.
 * Only updatePush checks the login state first, and only it builds its callback with the view's
 * context.
 */
package com.pellalio.parknail.presenter

import com.pellalio.baselib.bean.UserBean
import com.pellalio.baselib.common.UserConfig
import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.view.MainView

// 首页功能presenter层
class MainPresenter constructor(view: MainView) : BasePresenter<MainView>(view) {

    // 已登录时更新推送id
    fun updatePush() {

        // When the user is not logged in, nothing is sent and the cached user stays unchanged.
        if (UserConfig.isLogined()) {
            RxJavaHelper.getInstance()
                    .toSubscribe(RetrofitHelper.getInstance().otherHelper
                            .AlterPush(UserConfig.getGetuiId()),
                            object : DataCallback<UserBean>(view.viewContext) {
                                override fun onSuccess(response: UserBean) {
                                    UserConfig.updateUserInfo(response)
                                }
                            })
        }
    }

    // 获取用户信息
    fun showUserInfo() {
        RxJavaHelper.getInstance()
                .toSubscribe(RetrofitHelper.getInstance().otherHelper.showUserInfo(),
                        object : DataCallback<UserBean>() {
                            override fun onSuccess(response: UserBean) {
                                UserConfig.updateUserInfo(response);
                            }
                        })
    }

}
