/*
 * Loads a user's dynamics list for MineDynamicView and lets the user report another user. When no
 * id is given, listing falls back to the logged-in user's id from UserConfig. A failed listing is
 * also passed on to the view.
 */
package com.pellalio.parknail.presenter

import com.pellalio.baselib.base.BaseBean
import com.pellalio.baselib.common.UserConfig
import com.pellalio.baselib.util.ToastUtil
import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.DynamicListBean
import com.pellalio.parknail.view.MineDynamicView

class MineDynamicPresenter(view: MineDynamicView) : BasePresenter<MineDynamicView>(view) {
    fun showDynamicList(page: Int, num: Int, user_id: Int?) {
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.showDynamicList(page, num, user_id ?: UserConfig.getUserInfo().user_id, 2),
                object : DataCallback<DynamicListBean>() {
                    override fun onSuccess(response: DynamicListBean) {
                        view.showList(response)
                    }

                    override fun onErrors(e: String?) {
                        super.onErrors(e)
                        // super.onErrors runs first, then the view is told that the load failed.
                        view.loadFailure()
                    }
                }
        )
    }

    fun report(user_id: Int) {
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.reportUser(user_id),
                object : DataCallback<BaseBean>(view.viewContext) {
                    override fun onSuccess(response: BaseBean) {
                        // A toast is the only effect on success, and the view itself is not
                        // notified.
                        ToastUtil.getInstance().showShortToast("举报成功!")
                    }
                }
        )
    }
}
