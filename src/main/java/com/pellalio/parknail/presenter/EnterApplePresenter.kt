/*
 * Submits an application form whose logo and business license may each be a local file path or a
 * value the server can use as is. applyEnter checks each path and uploads local ones one at a time
 * through QiniuUploadUtil. It calls apply only after each needed upload has returned a URL, and
 * apply sends all nine fields through the enterPark request. The uploads are chained: the license
 * upload starts inside the logo upload's completion callback, so urlLogo is set before it is read.
 * The view is told when uploading begins, as progress is made and when loading ends.
 */
package com.pellalio.parknail.presenter

import com.pellalio.baselib.base.BaseBean
import com.pellalio.baselib.util.QiniuUploadUtil
import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.view.EnterAppleView
import java.io.File

class EnterApplePresenter(view: EnterAppleView) : BasePresenter<EnterAppleView>(view) {

    /**
     * Picks one of four paths, depending on which image values are local. If both are local, the
     * logo is uploaded and then the license. If only the logo is local, only it is uploaded, and
     * the same holds for the license alone. If neither is local, the form is submitted directly.
     * For example, a logo starting with "/storage" and a license that does not upload just the
     * logo, then submit the license string unchanged.
     */
    fun applyEnter(
        name: String,
        production: String,
        enter: String,
        area_require: String,
        staff_num: String,
        logo: String,
        business_license: String,
        username: String,
        mobile: String
    ) {
        // The same list is cleared and refilled before each upload, so every upload sends exactly
        // one file. urlLogo and urlLicense are captured by the callbacks and filled from the
        // returned lists.
        val list = ArrayList<File>()
        var urlLogo = ""
        var urlLicense = ""

        // The check ignores case; any value that does not start with "/storage" is passed to the
        // request unchanged.
        if (logo.toLowerCase().startsWith("/storage")) {
            list.clear()
            list.add(File(logo))
            view.uploading()

            // The result arrives later through the callback, so applyEnter returns before anything
            // is submitted.
            QiniuUploadUtil.getInstance().upload(5, list, object : QiniuUploadUtil.UploadCallBack {
                override fun uploadComplete(success: Boolean, imgs: MutableList<String>?) {
                    // If the upload fails or returns no URLs, the else branch dismisses loading
                    // and nothing is submitted.
                    if (success && !imgs.isNullOrEmpty()) {
                        urlLogo = imgs[0]
                        // The license upload starts only here, once the logo URL is known, and
                        // loading stays shown until it finishes.
                        if (business_license.toLowerCase().startsWith("/storage")) {
                            list.clear()
                            list.add(File(business_license))

                            QiniuUploadUtil.getInstance().upload(5,
                                list,
                                object : QiniuUploadUtil.UploadCallBack {
                                    override fun uploadComplete(
                                        success: Boolean,
                                        imgs: MutableList<String>?
                                    ) {
                                        // Loading is dismissed whether or not this upload
                                        // succeeded; if it failed or returned no URLs, the
                                        // application is not sent.
                                        view.dismissLoading()
                                        if (success) {
                                            if (!imgs.isNullOrEmpty()) {
                                                urlLicense = imgs[0]
                                                apply(
                                                    name,
                                                    production,
                                                    enter,
                                                    area_require,
                                                    staff_num,
                                                    urlLogo,
                                                    urlLicense,
                                                    username,
                                                    mobile
                                                )
                                            }
                                        }
                                    }

                                    override fun uploadPosition(position: Int) {
                                        // This upload reports position + 1 to the view, while the
                                        // logo upload reports position unchanged.
                                        view.updateLoading(position + 1)
                                    }
                                })

                        } else {
                            // The license is not a local path, so the uploaded logo URL and the
                            // original license string are submitted.
                            view.dismissLoading()
                            apply(
                                name,
                                production,
                                enter,
                                area_require,
                                staff_num,
                                urlLogo,
                                business_license,
                                username,
                                mobile
                            )
                        }
                    } else {
                        view.dismissLoading()
                    }
                }

                override fun uploadPosition(position: Int) {
                    view.updateLoading(position)
                }
            })
        } else {
            // The logo is passed through as given here, so only the license may need uploading.
            if (business_license.toLowerCase().startsWith("/storage")) {
                list.clear()
                list.add(File(business_license))
                view.uploading()

                QiniuUploadUtil.getInstance().upload(5, list, object : QiniuUploadUtil.UploadCallBack {
                    override fun uploadComplete(success: Boolean, imgs: MutableList<String>?) {
                        view.dismissLoading()
                        if (success) {
                            if (!imgs.isNullOrEmpty()) {
                                urlLicense = imgs[0]
                                apply(
                                    name,
                                    production,
                                    enter,
                                    area_require,
                                    staff_num,
                                    logo,
                                    urlLicense,
                                    username,
                                    mobile
                                )
                            }
                        }
                    }

                    override fun uploadPosition(position: Int) {
                        view.updateLoading(position)
                    }
                })
            } else {
                //两张图片都是网络型的,直接提交
                apply(
                    name,
                    production,
                    enter,
                    area_require,
                    staff_num,
                    logo,
                    business_license,
                    username,
                    mobile
                )
            }
        }

    }

    /**
     * Expects logo and business_license to be final values rather than local paths. On success it
     * only calls view.apply(); no failure handling is overridden here.
     */
    fun apply(
        name: String,
        production: String,
        enter: String,
        area_require: String,
        staff_num: String,
        logo: String,
        business_license: String,
        username: String,
        mobile: String
    ) {

        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper
                .enterPark(
                    name,
                    production,
                    enter,
                    area_require,
                    staff_num,
                    logo,
                    business_license,
                    username,
                    mobile
                ),
            object : DataCallback<BaseBean>(view.viewContext) {
                override fun onSuccess(response: BaseBean?) {
                    view.apply()
                }
            }
        )

    }

}
