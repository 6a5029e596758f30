/*
 * Requests a visitor link through a direct OkHttp call and loads a paged visitor list through the
 * Retrofit and RxJava helpers, passing each result to the GuestManagerView. The link request shows
 * the view's uploading state first. Both OkHttp callbacks run off the main thread, so each one
 * switches to the main dispatcher through GlobalScope before it dismisses loading and calls the
 * view. The list request leaves subscription and failures to RxJavaHelper.toSubscribe and
 * DataCallback, and only handles success.
 */
package com.pellalio.parknail.presenter

import android.os.Looper
import android.util.Log
import com.pellalio.baselib.util.ToastUtil
import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.HttpConstants
import com.pellalio.parknail.http.OkHttpHelper
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.BaseArrayDataBean
import com.pellalio.parknail.model.Guest
import com.pellalio.parknail.view.GuestManagerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class GuestManagerPresenter(view: GuestManagerView) : BasePresenter<GuestManagerView>(view) {

    /**
     *  创建访客链接
     */
    fun onCreateGuestLink() {
        // The uploading state starts before the call is enqueued, and every callback path below
        // ends with dismissLoading to close it.
        view.uploading()
        val okHttpClient = OkHttpHelper.getInstance().okHttpClient
        // The path is appended to HttpConstants.BASE_TEST_URL, and no method is set, so the
        // builder sends a GET.
        val request = Request.Builder()
            .url(HttpConstants.BASE_TEST_URL + "AppApi/visitor")
            .build()
        okHttpClient.newCall(request).enqueue(object : okhttp3.Callback {
            override fun onFailure(call: Call, e: java.io.IOException) {
                e.printStackTrace()
                GlobalScope.launch(Dispatchers.Main) {
                    view?.dismissLoading()
                    // Logs true when the coroutine runs on the main looper, which Dispatchers.Main
                    // is used to ensure.
                    Log.d("Topic", "" + (Looper.getMainLooper() == Looper.myLooper()))
                    ToastUtil.getInstance().showShortToast(e.message)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read on the OkHttp worker thread, then the view is updated on the
                // main thread.
                var failed = false
                // If reading the body throws, failed is set, and the view only has loading
                // dismissed with no link callback. A response without a body still forwards null.
                // Any HTTP status reaches this path, so the body of an error response is forwarded
                // too.
                val body = try {
                    response.body?.string()
                } catch (e: IOException) {
                    e.printStackTrace()
                    failed = true
                    null
                }
                GlobalScope.launch(Dispatchers.Main) {
                    view?.dismissLoading()
                    if (!failed) {
                        view?.onLoadCreateGuestLinkUrl(body)
                    }
                }
            }
        })
    }

    /**
     *  获取访客列表
     */
    fun onGuestList(page: Int) {
        // The page size is fixed at 10, and a null response is passed to the view as it is.
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().otherHelper.showVisitor(page, 10),
            object : DataCallback<BaseArrayDataBean<Guest>>() {
                override fun onSuccess(response: BaseArrayDataBean<Guest>?) {
                    view?.onGuestResponse(response)
                }
            })
    }
}
