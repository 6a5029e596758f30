/*
 * Drives the life feed screen. Each method sends one request through RxJavaHelper's toSubscribe,
 * using RetrofitHelper's apiHelper, and an anonymous DataCallback's onSuccess hands the result
 * back to the LifeView. The position and parent arguments never reach the server; they are carried
 * through unchanged so the view can update the matching list row when the answer arrives. praise
 * is both sent to the server and echoed back to the view. The two delete calls give DataCallback
 * the view's context, while the list, praise and comment calls use the no-argument form.
 */
package com.pellalio.parknail.presenter

import com.pellalio.baselib.base.BaseBean
import com.pellalio.baselib.common.UserConfig
import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.DynamicBean
import com.pellalio.parknail.model.DynamicListBean
import com.pellalio.parknail.view.LifeView

// 生活功能presenter层
class LifePresenter constructor(view: LifeView) : BasePresenter<LifeView>(view) {

    // 业务-动态列表
    fun showList(page: Int, num: Int) {
        // page and num go straight into the request, and the third argument is fixed at 0 for
        // every call made from here.
        RxJavaHelper.getInstance()
                .toSubscribe(RetrofitHelper.getInstance().apiHelper.showDynamicList(page, num, 0), object : DataCallback<DynamicListBean>() {

                    override fun onSuccess(response: DynamicListBean) {
                        // 修改刷新状态
                        UserConfig.setLiftRefresh(false)
                        // The whole DynamicListBean reaches the view as received; no merging by
                        // page happens in this presenter.
                        view.showList(response)
                    }

                })
    }

    // 业务-动态点赞/取消点赞
    fun fromPraise(id: Int, praise: Int, position: Int) {
        RxJavaHelper.getInstance()
                .toSubscribe(RetrofitHelper.getInstance().apiHelper.praise(id, praise), object : DataCallback<BaseBean>() {

                    override fun onSuccess(response: BaseBean) {
                        // The view gets the praise value that was sent, not a value read from the
                        // response, so the row shows the state that was requested.
                        view.praise(praise, position)
                    }

                })
    }

    // 业务-评论动态
    fun commentDynamic(life_id: Int, content: String, position: Int) {
        RxJavaHelper.getInstance()
                .toSubscribe(RetrofitHelper.getInstance().apiHelper.commentDynamic(life_id, content), object : DataCallback<DynamicBean>() {

                    override fun onSuccess(response: DynamicBean) {
                        view.comment(response, position)
                    }
                })
    }

    // 业务-回复评论
    fun commentParent(life_comment_id: Int, content: String, position: Int) {
        // A reply and a top-level comment both report through view.comment with the same
        // arguments, so the callback alone does not tell the view which kind was added.
        RxJavaHelper.getInstance()
                .toSubscribe(RetrofitHelper.getInstance().apiHelper.commentParent(life_comment_id, content), object : DataCallback<DynamicBean>() {

                    override fun onSuccess(response: DynamicBean) {
                        view.comment(response, position)
                    }
                })
    }

    // 业务-删除动态
    fun removeItem(life_id: Int, position: Int) {
        RxJavaHelper.getInstance()
                .toSubscribe(RetrofitHelper.getInstance().apiHelper.dynamicDelete(life_id), object : DataCallback<BaseBean>(view.viewContext) {
                    override fun onSuccess(response: BaseBean) {
                        view.removeItem(position)
                    }
                })
    }

    // 业务-删除评论
    fun removeComment(life_comment_id: Int, parent: Int, position: Int) {
        RxJavaHelper.getInstance()
                .toSubscribe(RetrofitHelper.getInstance().apiHelper.commentDelete(life_comment_id),
                        object : DataCallback<BaseBean>(view.viewContext) {
                            override fun onSuccess(response: BaseBean) {
                                // parent and position come back exactly as given, letting the view
                                // find the comment inside its dynamic's row.
                                view.removeComment(parent, position)
                            }
                        })
    }


}
