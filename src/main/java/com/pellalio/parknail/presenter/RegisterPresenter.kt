/*
 * Handles account registration: it requests a verification code and, for an account type, uploads
 * the user's images and then submits the registration. Validation failures show a toast and return
 * before any network call. uploadHeader turns one local file path into an uploaded URL through a
 * callback, and oauth chains these callbacks so each step starts only after the one before it
 * reports success. A successful registration stores the returned token and user in UserConfig
 * before the view is told.
 */
package com.pellalio.parknail.presenter

import com.pellalio.baselib.base.BaseBean
import com.pellalio.baselib.bean.UserInfoBean
import com.pellalio.baselib.common.UserConfig
import com.pellalio.baselib.util.QiniuUploadUtil
import com.pellalio.baselib.util.ToastUtil
import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.RegisterModel
import com.pellalio.parknail.view.RegisterView
import java.io.File

class RegisterPresenter : BasePresenter<RegisterView> {

    constructor(view: RegisterView) : super(view)

    /**
     * Sends the mobile number with the fixed value 1; the view starts its countdown only after the
     * server accepts the request.
     */
    fun code(mobile: String) {
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().otherHelper.code(mobile, 1), object : DataCallback<BaseBean>(view.getViewContext()) {
            override fun onSuccess(response: BaseBean?) {
                view.startCountdown()
            }
        })
    }

    fun oauth(model: RegisterModel) {
        //首先上传头像
        if (model.password.length !in 6..16) {
            ToastUtil.getInstance().showShortToast("请输入6-16位密码")
            return
        }
        if (model.user_header.isNullOrEmpty()) {
            ToastUtil.getInstance().showShortToast("请上传正脸图片")
            return
        }
        // Type 0 needs only the face image, while every other type also needs a logo and a licence
        // image and sends a different argument list.
        if (model.type == 0) {
            view.uploading()
            uploadHeader(model.user_header) { success, header ->
                view?.run { dismissLoading() }
                if (success && !header.isNullOrEmpty()) RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().otherHelper.oauth(1,
                        model.type,
                        model.phone,
                        model.username,
                        model.code,
                        model.password,
                        model.company_id,
                        model.dormitory_id,
                        header,
                        model.car_no
                ), object : DataCallback<UserInfoBean>(view.getViewContext()) {
                    override fun onSuccess(response: UserInfoBean) {
                        // The token, the user and the push flag are saved before view.register, so
                        // the view already sees the new session.
                        UserConfig.setRequestToken(response.token)
                        UserConfig.updateUserInfo(response.user)
                        UserConfig.setPushUpdate(true)

                        view.register(model.type)
                    }
                })
            }
        } else {
            if (model.confirmLogo.isNullOrEmpty()) {
                ToastUtil.getInstance().showShortToast("请上传企业logo")
                return
            }
            if (model.confirmLicense.isNullOrEmpty()) {
                ToastUtil.getInstance().showShortToast("请上传企业执照")
                return
            }
            view.uploading()
            // The header, logo and licence uploads run one after another, each starting inside the
            // previous callback. A failure at any stage ends the chain and dismisses loading.
            uploadHeader(model.user_header) { success, header ->
                if (success && !header.isNullOrEmpty()) uploadHeader(model.confirmLogo) { logoSuccess, logo ->
                    view?.run { dismissLoading() }
                    if (logoSuccess && !logo.isNullOrEmpty()) uploadHeader(model.confirmLicense) { licenseSuccess, license ->
                        if (licenseSuccess && !license.isNullOrEmpty()) RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().otherHelper.oauth(1,
                                model.type,
                                model.phone,
                                model.username,
                                model.code,
                                model.password,
                                model.confirmName,
                                logo,
                                license,
                                if (model.type == 1) model.park_id else 0,
                                model.car_no,
                                header
                        ), object : DataCallback<UserInfoBean>(view.getViewContext()) {
                            override fun onSuccess(response: UserInfoBean) {
                                UserConfig.setRequestToken(response.token)
                                UserConfig.updateUserInfo(response.user)
                                UserConfig.setPushUpdate(true)

                                view.register(model.type)
                            }
                        }) else view?.run { dismissLoading() }
                    } else view?.run { dismissLoading() }
                } else view?.run { dismissLoading() }
            }
        }
    }

    /**
     * An empty or null path reports failure at once without starting an upload. Otherwise a single
     * file is uploaded and the first returned URL is passed on.
     */
    fun uploadHeader(uri: String?, body: (success: Boolean, header: String?) -> Unit) {
        if (uri.isNullOrEmpty()) {
            // "error" is passed along with false, so callers must check the success flag and not
            // only the string.
            body(false, "error")
        } else QiniuUploadUtil.getInstance().upload(0, listOf(File(uri)), object : QiniuUploadUtil.UploadCallBack {
            override fun uploadPosition(position: Int) {
                // Forwards upload progress to the view's loading display.
                view.updateLoading(position)
            }

            override fun uploadComplete(complete: Boolean, imgs: MutableList<String>?) {
                if (complete && imgs != null && imgs.isNotEmpty()) {
                    body(true, imgs!![0])
                } else {
                    body(false, "error")
                }
            }
        })
    }

}
