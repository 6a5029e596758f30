/*
 * Submits an inspection record for a device code. When the image list is non-empty, it first
 * uploads those files through QiniuUploadUtil. The uploaded image results are joined into one
 * semicolon-separated string and passed to onSubmitRequest, which calls
 * otherHelper.onSubmitInspection with the remaining fields unchanged. After a successful submit,
 * it shows a success toast, sets the static refreshOnResume flag on CompanyDeviceManagerActivity
 * and finishes the current Activity.
 */
package com.pellalio.parknail.presenter

import android.app.Activity
import com.pellalio.baselib.base.BaseBean
import com.pellalio.baselib.util.QiniuUploadUtil
import com.pellalio.baselib.util.ToastUtil
import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.ui.activity.service.CompanyDeviceManagerActivity
import com.pellalio.parknail.view.PatrolView
import java.io.File

class PatrolPresenter(view: PatrolView) : BasePresenter<PatrolView>(view) {

    fun submit(code: String?, state: Boolean, remark: String?, array: List<String>?,
               name: String? = null, address: String? = null, device_time: String? = null, dead_line: String? = null) {
        // A null or empty code returns silently, with no upload and no request.
        if (code == null || code.isEmpty()) return

        // With no images, the request goes out at once and imgs is null.
        if (array == null || array.isEmpty()) {
            onSubmitRequest(code, state, remark, null, name, address, device_time, dead_line)
        } else {
            // The view is told that an upload is starting; uploadComplete dismisses the loading
            // view whatever the outcome.
            view?.uploading()
            QiniuUploadUtil.getInstance()
                    .upload(5, array.map { File(it) }, object : QiniuUploadUtil.UploadCallBack {
                        override fun uploadComplete(success: Boolean, imgs: MutableList<String>?) {
                            view?.dismissLoading()
                            // If the upload fails or returns no results, nothing is submitted and
                            // no message is shown here.
                            if (success && imgs != null && imgs.isNotEmpty()) {
                                // Joins the results: for example, [a, b] first becomes "a;b;", and
                                // then the trailing semicolon is removed to give "a;b".
                                val builder = StringBuilder()
                                for (img in imgs) builder.append(img).append(';')
                                if (builder.isNotEmpty() && builder.last() == ';') {
                                    builder.deleteCharAt(builder.length - 1)
                                }
                                onSubmitRequest(code, state, remark, builder.toString(), name, address, device_time, dead_line)
                            }
                        }

                        // Forwards each upload progress position to the view.
                        override fun uploadPosition(position: Int) {
                            view.updateLoading(position)
                        }
                    })
        }
    }

    private fun onSubmitRequest(code: String?, state: Boolean, remark: String?, imgs: String?,
                                name: String? = null, address: String? = null, device_time: String? = null, dead_line: String? = null) {
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().otherHelper
                        .onSubmitInspection(code, state, remark, imgs, name, address, device_time, dead_line),
                object : DataCallback<BaseBean>(view?.viewContext) {
                    override fun onSuccess(response: BaseBean?) {
                        ToastUtil.getInstance().showSuccessToast("提交成功!")
                        // Only an Activity context is finished; the static flag is set before
                        // finish is called.
                        if (view?.viewContext is Activity) {
                            CompanyDeviceManagerActivity.refreshOnResume = true
                            (view.viewContext as Activity).finish()
                        }
                    }
                })
    }
}
