/*
 * Serves MessageView with notice lists, system message lists, dynamic details and the company
 * entry state, and clears life notices. Every method makes one request through RxJavaHelper and
 * forwards the result to a matching view method in onSuccess. showEnterState is the only method
 * that also writes shared state: it stores the fetched UserBean in UserConfig before it updates
 * the view.
 */
package com.pellalio.parknail.presenter

import com.pellalio.baselib.base.BaseBean
import com.pellalio.baselib.bean.UserBean
import com.pellalio.baselib.common.UserConfig
import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.DynamicBean
import com.pellalio.parknail.model.MessageListBean
import com.pellalio.parknail.model.NoticeListBean
import com.pellalio.parknail.view.MessageView

class MessagePresenter(view: MessageView) : BasePresenter<MessageView>(view) {
    /**
     * The notice list is fetched through showNoticeList, and page and num are passed on unchanged.
     */
    fun showLifeList(page: Int, num: Int) {
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.showNoticeList(page, num),
                object : DataCallback<NoticeListBean>() {
                    override fun onSuccess(response: NoticeListBean) {
                        view.showLifeList(response)
                    }
                }
        )
    }

    fun showSystemList(page: Int, num: Int) {
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.showSystemList(page, num),
                object : DataCallback<MessageListBean>() {
                    override fun onSuccess(response: MessageListBean) {
                        view.showSystemList(response)
                    }
                }
        )
    }

    fun clearLife() {
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.clearLife(),
                object : DataCallback<BaseBean>() {
                    override fun onSuccess(response: BaseBean) {
                        // view.clear runs only after the request succeeds, and the BaseBean body
                        // is not read.
                        view.clear()
                    }
                }
        )
    }

    fun showEnterState() {
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().otherHelper.showUserInfo(),
                object : DataCallback<UserBean>() {
                    override fun onSuccess(response: UserBean) {
                        // The profile is stored in UserConfig before the view is updated. A null
                        // company gives the view a null status rather than an error.
                        UserConfig.updateUserInfo(response)
                        view.showEnterState(response.company?.status)
                    }
                }
        )
    }

    fun showDynamicInfo(id: Int) {
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.showDynamicInfo(id),
                object : DataCallback<DynamicBean>(view.viewContext) {
                    override fun onSuccess(response: DynamicBean) {
                        view.showDynamic(response)
                    }
                }
        )
    }
}
