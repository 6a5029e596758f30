/*
 * Refreshes the data for MineView. showUserInfo fetches the user, stores it in UserConfig and
 * pushes it to the view, while showNotReadCount fetches an unread count.
 */
package com.pellalio.parknail.presenter

import com.pellalio.baselib.bean.DefaultStringBean
import com.pellalio.baselib.bean.UserBean
import com.pellalio.baselib.common.UserConfig
import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.view.MineView

class MinePresenter(view: MineView) : BasePresenter<MineView>(view) {
    fun showUserInfo() {
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().otherHelper.showUserInfo(),
                object : DataCallback<UserBean>() {
                    override fun onSuccess(response: UserBean) {
                        // The profile is stored before the view update, so the stored copy matches
                        // what the view is given.
                        UserConfig.updateUserInfo(response)
                        view.updateInfo(response)
                    }
                }
        )
    }

    fun showNotReadCount() {
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.showReadNo(0),
                object : DataCallback<DefaultStringBean>() {
                    override fun onSuccess(response: DefaultStringBean?) {
                        // response is nullable, so a null body passes a null count to
                        // view.showCount.
                        view.showCount(response?.data)
                    }
                }
        )
    }
}
