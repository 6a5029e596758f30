/*
 * Validates and submits an enterprise profile edit, uploading a local avatar and any newly picked
 * images first, and separately replaces the user's avatar. The public edit checks the fields and
 * uploads the avatar, then the new images, chaining callbacks so each upload's URLs feed the next
 * step. The avatar URL and a "||"-joined image list end in the internal edit, which sends the
 * request. Successful responses refresh the stored user info through UserConfig.
 */
package com.pellalio.parknail.presenter

import com.pellalio.baselib.bean.UserBean
import com.pellalio.baselib.common.UserConfig
import com.pellalio.baselib.util.QiniuUploadUtil
import com.pellalio.baselib.util.ToastUtil
import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.view.EnterpriseEditView
import java.io.File

class EnterpriseEditPresenter(view: EnterpriseEditView) : BasePresenter<EnterpriseEditView>(view) {
    /**
     * Fields are checked in the order avatar, name, nickname, mobile, email, company_url. The
     * first empty one shows a toast and ends the call with no request. load holds images already
     * uploaded and kept; newImages holds local paths still to upload; either may be null.
     */
    fun edit(nickname: String, avatar: String, name: String, load: MutableList<String>?, newImages: MutableList<String>?, mobile: String, email: String, company_url: String) {
        if (avatar == "") {
            ToastUtil.getInstance().showShortToast("请上传头像")
            return
        }
        if (name == "") {
            ToastUtil.getInstance().showShortToast("请输入企业用户名")
            return
        }
        if (nickname == "") {
            ToastUtil.getInstance().showShortToast("请输入企业联系人")
            return
        }
        if (mobile == "") {
            ToastUtil.getInstance().showShortToast("请输入企业联系电话")
            return
        }
        if (email == "") {
            ToastUtil.getInstance().showShortToast("请输入企业邮箱")
            return
        }
        if (company_url == "") {
            ToastUtil.getInstance().showShortToast("请输入企业网址")
            return
        }
        // An avatar whose lowercase form starts with "/storage" is treated as a local file and
        // uploaded first; any other value is sent unchanged as the avatar.
        if (avatar.toLowerCase().startsWith("/storage")) {
            val files = ArrayList<File>()
            files.add(File(avatar))
            view!!.uploading()
            QiniuUploadUtil.getInstance().upload(1, files, object : QiniuUploadUtil.UploadCallBack {
                override fun uploadComplete(success: Boolean, imgs: MutableList<String?>?) {
                    if (success && imgs != null) {
                        val uploadedAvatar = imgs[0]
                        // With new images, a second upload runs inside the first callback, so the
                        // loading indicator stays up across both uploads and is dismissed only
                        // when the second finishes.
                        if (newImages != null && newImages.size != 0) {
                            // The same list is emptied and refilled so it carries only the new
                            // images into the second upload.
                            files.clear()
                            for (newImage in newImages) {
                                files.add(File(newImage))
                            }
                            QiniuUploadUtil.getInstance().upload(5, files, object : QiniuUploadUtil.UploadCallBack {
                                override fun uploadComplete(success: Boolean, imgs: MutableList<String?>?) {
                                    // Loading is dismissed whether or not the upload succeeded; on
                                    // failure no edit request is sent.
                                    view!!.dismissLoading()
                                    if (success && imgs != null) {
                                        val str = java.lang.StringBuilder()
                                        // Kept images come first, each followed by "||", then the
                                        // new URLs with the separator between them but not after
                                        // the last; load [a, b] and imgs [c, d] give "a||b||c||d".
                                        load?.forEach { photo ->
                                            str.append(photo).append("||")
                                        }
                                        imgs.forEachIndexed { i, photo ->
                                            when (i) {
                                                imgs.size - 1 -> str.append(photo)
                                                else -> str.append(photo).append("||")
                                            }
                                        }
                                        edit(nickname, uploadedAvatar, name, str.toString(), mobile, email, company_url)
                                    }
                                }

                                override fun uploadPosition(position: Int) {
                                    view!!.updateLoading(position + 1)
                                }
                            })
                        } else {
                            view!!.dismissLoading()
                            // With no new images only the kept images are joined, leaving a
                            // trailing "||" that the internal edit strips: load [a, b] gives
                            // "a||b||", which is sent as "a||b".
                            val str = java.lang.StringBuilder()
                            load?.forEach { photo ->
                                str.append(photo).append("||")
                            }
                            edit(nickname, uploadedAvatar, name, str.toString(), mobile, email, company_url)
                        }
                    } else {
                        // A failed avatar upload only hides loading; nothing is submitted and no
                        // message is shown here.
                        view!!.dismissLoading()
                    }
                }

                override fun uploadPosition(position: Int) {}
            })
        } else {
            // The avatar is already remote, so only new images are uploaded; with none, kept
            // images are joined directly with no trailing separator, and a null load becomes an
            // empty string.
            if (newImages != null && newImages.size != 0) {
                val files = ArrayList<File>()
                for (newImage in newImages) {
                    files.add(File(newImage))
                }
                view!!.uploading()
                QiniuUploadUtil.getInstance().upload(5, files, object : QiniuUploadUtil.UploadCallBack {
                    override fun uploadComplete(success: Boolean, imgs: MutableList<String?>?) {
                        view!!.dismissLoading()
                        if (success && imgs != null) {
                            val str = java.lang.StringBuilder()
                            load?.forEach { photo ->
                                str.append(photo).append("||")
                            }
                            imgs.forEachIndexed { i, photo ->
                                when (i) {
                                    imgs.size - 1 -> str.append(photo)
                                    else -> str.append(photo).append("||")
                                }
                            }
                            edit(nickname, avatar, name, str.toString(), mobile, email, company_url)
                        }
                    }

                    override fun uploadPosition(position: Int) {
                        view!!.updateLoading(position)
                    }
                })
            } else edit(nickname, avatar, name, load?.joinToString("||") ?: "", mobile, email, company_url)
        }
    }

    /**
     * images must be non-null because of the !!; each caller here passes a string. The trailing
     * "||" is cut only when the string is longer than 3 characters, so an empty string is sent as
     * is. On success the returned UserBean replaces the stored user info; loading state is not
     * touched here.
     */
    internal fun edit(nickname: String?, avatar: String?, name: String?, images: String?, mobile: String?, email: String?, company_url: String?) {
        var images = images
        // 去掉末尾多余的分隔符
        if (images!!.length > 3) {
            val substring: String = images.substring(images.length - 2)
            if ("||" == substring) {
                images = images.subSequence(0, images.length - 2).toString()
            }
        }
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().otherHelper.EditEnterprise(nickname, avatar, name, images, mobile, email, company_url), object : DataCallback<UserBean>(view!!.viewContext) {
            override fun onSuccess(response: UserBean) {
                UserConfig.updateUserInfo(response)
            }
        })
    }
    /**
     * Uploads one image as the new avatar and, once the server accepts it, saves it to the
     * profile; an empty path does nothing.
     */
    fun alterHeader(path: String, body: (String) -> Unit) {
        if (path.isNotEmpty()) {
            val files = mutableListOf<File>()
            files.add(File(path))
            view!!.uploading()
            QiniuUploadUtil.getInstance().upload(1, files, object : QiniuUploadUtil.UploadCallBack {
                override fun uploadComplete(success: Boolean, imgs: MutableList<String>?) {
                    view!!.dismissLoading()
                    if (success && imgs != null) {
                        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().otherHelper.onSettingHeader(imgs[0]), object : DataCallback<UserBean>(view!!.viewContext) {
                            override fun onSuccess(response: UserBean) {
                                // The refresh flag and stored user info are updated before body
                                // gets the uploaded URL, so body sees the new state.
                                UserConfig.setLiftRefresh(true)
                                UserConfig.updateUserInfo(response)
                                body.invoke(imgs[0])
                            }
                        })
                    }
                }

                override fun uploadPosition(position: Int) {
                    view!!.updateLoading(position)
                }
            })
        }
    }
}
