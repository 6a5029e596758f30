/*
 * Loads one dynamic post and sends praise, comment, reply, report and delete requests for posts
 * and comments, passing results back to the DynamicInfoView. Each method starts one subscription
 * through RxJavaHelper and reacts only in onSuccess, forwarding either the server response or the
 * caller's own arguments. The position arguments are never used here; they are passed back
 * unchanged so the view can find the list row to update.
 */
package com.pellalio.parknail.presenter

import com.pellalio.baselib.base.BaseBean
import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.DynamicBean
import com.pellalio.parknail.view.DynamicInfoView

class DynamicInfoPresenter(view: DynamicInfoView) :BasePresenter<DynamicInfoView>(view) {
    fun showDynamicInfo(id: Int) {
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.showDynamicInfo(id), object : DataCallback<DynamicBean>() {
            override fun onSuccess(response: DynamicBean) {
                // The result is not passed on to the view
            }
        })
    }

    /**
     * The view receives the praise value that was sent, not a value from the response, so the
     * view's state follows the request's own argument once the call succeeds.
     */
    fun fromPraise(id: Int, praise: Int,position:Int) {
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.praise(id, praise), object : DataCallback<BaseBean>() {
            override fun onSuccess(response: BaseBean?) {
                view.praise(praise,position)
            }
        })
    }

    /**
     * Comments on a post and replies to a comment both end in view.comment with the same
     * arguments, so the view cannot tell which of the two requests produced the result.
     */
    fun commentDynamic(life_id: Int, content: String,position:Int) {
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.commentDynamic(life_id, content), object : DataCallback<DynamicBean>(){
            override fun onSuccess(response: DynamicBean) {
                view.comment(response,position)
            }
        })
    }

    fun commentParent(life_comment_id: Int, content: String, position: Int) {
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.commentParent(life_comment_id, content), object : DataCallback<DynamicBean>() {
            override fun onSuccess(response: DynamicBean) {
                view.comment(response, position)
            }
        })
    }

    fun reportItem(life_id: Int) {
        // Report and the two delete calls build their callbacks with the view's context, while
        // praise and comment calls use the no-argument form.
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.dynamicReport(life_id), object : DataCallback<BaseBean>(view.viewContext) {
            override fun onSuccess(response: BaseBean?) {
                view.reportItem()
            }
        })
    }

    /**
     * The view is told only that a removal succeeded; no id is passed back, so the view has to
     * know which item was removed.
     */
    fun removeItem(life_id: Int) {
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.dynamicDelete(life_id), object : DataCallback<BaseBean>(view.viewContext) {
            override fun onSuccess(response: BaseBean?) {
                view.removeItem()
            }
        })
    }

    fun removeComment(life_comment_id: Int,position: Int) {
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.commentDelete(life_comment_id), object : DataCallback<BaseBean>(view.viewContext) {
            override fun onSuccess(response: BaseBean?) {
                view.removeComment(position)
            }
        })
    }
}
