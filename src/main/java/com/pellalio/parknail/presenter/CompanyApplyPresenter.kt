/*
 * Submits a company application with a name, a logo and a business licence, first making sure both
 * images are remote URLs. An image path that starts with "/storage" (in any letter case) is
 * treated as a local file and uploaded. When both images need uploading, the uploads run one after
 * the other inside nested callbacks, so the logo URL is already known when the licence upload
 * finishes. The final request goes out through apply only after every needed upload has succeeded,
 * and a failed upload dismisses the loader and stops.
 */
package com.pellalio.parknail.presenter

import com.pellalio.baselib.base.BaseBean
import com.pellalio.baselib.util.QiniuUploadUtil
import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.view.CompanyApplyView
import java.io.File

class CompanyApplyPresenter(view: CompanyApplyView) : BasePresenter<CompanyApplyView>(view) {
    fun applyEnter(name: String,logo: String,business_license: String){
        // The upload callbacks fill these in, and the nested closures capture them so the second
        // upload can send both URLs together.
        var urlLogo = ""
        var urlLicense = ""
        // The same list is reused for both uploads: it is cleared and refilled with the licence
        // file before the second upload starts.
        val list = ArrayList<File>()

        if(logo.toLowerCase().startsWith("/storage")){
            list.add(File(logo))

            // Only the upload paths show progress, because a path that needs no upload calls apply
            // directly.
            view.uploading()

            QiniuUploadUtil.getInstance().upload(5, list, object : QiniuUploadUtil.UploadCallBack {
                override fun uploadComplete(success: Boolean, imgs: MutableList<String>?) {
                    if(success&&imgs!=null){
                        // Only the first returned URL is used, which matches the single file in
                        // the list.
                        urlLogo = imgs[0]

                        if(business_license.toLowerCase().startsWith("/storage")) {
                            list.clear()
                            list.add(File(business_license))

                            QiniuUploadUtil.getInstance().upload(5, list, object : QiniuUploadUtil.UploadCallBack {
                                override fun uploadComplete(success: Boolean, imgs: MutableList<String>?) {
                                    view.dismissLoading()
                                    if (success&&imgs!=null) {
                                        urlLicense = imgs[0]

                                        apply(name,urlLogo,urlLicense)
                                    }
                                }

                                override fun uploadPosition(position: Int) {
                                    // Progress is offset by one so that the licence, as the second
                                    // image, reports after the logo. For example, position 0
                                    // reports 1.
                                    view.updateLoading(position+1)
                                }
                            })
                        }else{
                            // The licence is already a URL, so only the logo needed uploading and
                            // the application can be submitted now.
                            apply(name,urlLogo,business_license)
                        }

                    } else {
                        view.dismissLoading()
                    }
                }

                override fun uploadPosition(position: Int) {
                    view.updateLoading(position)
                }
            })
        }else if(business_license.toLowerCase().startsWith("/storage")) {
            list.clear()
            list.add(File(business_license))

            QiniuUploadUtil.getInstance().upload(5, list, object : QiniuUploadUtil.UploadCallBack {
                override fun uploadComplete(success: Boolean, imgs: MutableList<String>?) {
                    view.dismissLoading()
                    if (success&&imgs!=null) {
                        urlLicense = imgs[0]

                        apply(name,logo,urlLicense)
                    }
                }

                override fun uploadPosition(position: Int) {
                    view.updateLoading(position+1)
                }
            })
        }else{
            apply(name,logo,business_license)
        }
    }

    internal fun apply(name: String,logo: String,business_license: String){
        // The callback is built with the view's context, which the plain fetch calls here do not
        // pass.
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().getApiHelper().resubmit(name,logo,business_license),object : DataCallback<BaseBean>(view.getViewContext()){
            override fun onSuccess(response: BaseBean?) {
                view.apply()
            }
        })
    }
}
