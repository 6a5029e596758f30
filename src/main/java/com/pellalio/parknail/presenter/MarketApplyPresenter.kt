/*
 * Submits a market recommendation application. Local image files are first uploaded to Qiniu
 * through QiniuUploadUtil, and the URLs it returns replace the local paths. applyMarker then sends
 * the title, cover, images and contact details to the server. Both editLoad and upload chain their
 * callbacks, so the image batch starts only after the cover upload succeeds, and applyMarker runs
 * only from the last successful callback. Images reach the server as one string separated by "||".
 * The view is driven throughout: uploading, updateLoading for progress, dismissLoading when
 * uploads end, and apply once the server accepts.
 */
package com.pellalio.parknail.presenter

import com.pellalio.baselib.base.BaseBean
import com.pellalio.baselib.util.QiniuUploadUtil
import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.PhotoModel
import com.pellalio.parknail.view.MarketApplyView
import java.io.File

class MarketApplyPresenter(view: MarketApplyView) : BasePresenter<MarketApplyView>(view) {
    /**
     * 修改
     * 本地路径（/storage）的封面和图片先上传七牛，再提交申请
     */
    fun editLoad(title: String, cover_path: String, model: List<String>, is_banner: Boolean, username: String, mobile: String) {
        // A path counts as local when its lowercased form starts with "/storage", so a path
        // starting with "/STORAGE" is local too; any other value is treated as an already uploaded
        // URL and sent unchanged. The original, non-lowercased path is the one wrapped in File.
        val cover = cover_path.toLowerCase()
        if (cover.startsWith("/storage")) {
            val coverFiles = mutableListOf<File>()
            var uploadedCover = ""
            coverFiles.add(File(cover_path))
            view.uploading()
            // The cover is uploaded alone first, and its single returned URL at list[0] becomes
            // the cover sent to the server.
            QiniuUploadUtil.getInstance().upload(5, coverFiles, object : QiniuUploadUtil.UploadCallBack {
                override fun uploadComplete(success: Boolean, list: List<String>?) {
                    if (success && list != null) {
                        uploadedCover = list[0]
                        // The same list is reused for the image batch and now holds only the
                        // entries of model that are still local.
                        coverFiles.clear()
                        model.forEach {
                            val url = it.toLowerCase()
                            if (url.startsWith("/storage")) {
                                coverFiles.add(File(it))
                            }
                        }
                        if (coverFiles.size > 0) {
                            QiniuUploadUtil.getInstance().upload(5, coverFiles, object : QiniuUploadUtil.UploadCallBack {
                                override fun uploadComplete(success: Boolean, list: List<String>?) {
                                    view.dismissLoading()
                                    if (success && list != null) {
                                        val uploadedUrls = mutableListOf<String>()
                                        uploadedUrls.addAll(model)
                                        var count = 0
                                        // Local entries are replaced in order by the uploaded
                                        // URLs. The count guard keeps list[count] in range when
                                        // fewer URLs come back than local paths were found.
                                        uploadedUrls.forEachIndexed { index, it ->
                                            val url = it.toLowerCase()
                                            if (url.startsWith("/storage")) {
                                                if (count < list.size) {
                                                    uploadedUrls[index] = list[count]
                                                    count++
                                                }
                                            }
                                        }
                                        val imgs = StringBuilder()
                                        uploadedUrls.forEach {
                                            val url = it.toLowerCase()
                                            if (!url.startsWith("/storage")) {
                                                imgs.append(it).append("||")
                                            }
                                        }
                                        applyMarker(title, uploadedCover, imgs.toString(), is_banner, username, mobile)
                                    }
                                }

                                override fun uploadPosition(position: Int) {
                                    // Image batch progress is reported one higher than the raw
                                    // position, while the cover upload passes its position through
                                    // unchanged.
                                    view.updateLoading(position + 1)
                                }
                            })
                        } else {
                            view.dismissLoading()
                            val imgs = StringBuilder()
                            // With nothing new to upload, the model entries are joined as they
                            // are, with "||" only between them.
                            model.forEachIndexed { index, it ->
                                if (index == 0) imgs.append(it) else imgs.append("||").append(it)
                            }
                            applyMarker(title, uploadedCover, imgs.toString(), is_banner, username, mobile)
                        }
                    } else {
                        // If the cover upload fails, loading is dismissed and nothing is
                        // submitted. A failed image upload also submits nothing, and
                        // dismissLoading has already run in that case.
                        view.dismissLoading()
                    }
                }

                override fun uploadPosition(position: Int) {
                    view.updateLoading(position)
                }
            })
        } else {
            // The cover is already remote here, so cover_path is sent as given and only the local
            // images in model are uploaded.
            val coverFiles = mutableListOf<File>()
            model.forEach {
                val url = it.toLowerCase()
                if (url.startsWith("/storage")) {
                    coverFiles.add(File(it))
                }
            }
            if (coverFiles.size > 0) {
                QiniuUploadUtil.getInstance().upload(5, coverFiles, object : QiniuUploadUtil.UploadCallBack {
                    override fun uploadComplete(success: Boolean, list: List<String>?) {
                        view.dismissLoading()
                        if (success && list != null) {
                            val uploadedUrls = mutableListOf<String>()
                            uploadedUrls.addAll(model)
                            var count = 0
                            uploadedUrls.forEachIndexed { index, it ->
                                val url = it.toLowerCase()
                                if (url.startsWith("/storage")) {
                                    if (count < list.size) {
                                        uploadedUrls[index] = list[count]
                                        count++
                                    }
                                }
                            }
                            val imgs = StringBuilder()
                            uploadedUrls.forEach {
                                val url = it.toLowerCase()
                                if (!url.startsWith("/storage")) {
                                    imgs.append(it).append("||")
                                }
                            }
                            applyMarker(title, cover_path, imgs.toString(), is_banner, username, mobile)
                        }
                    }

                    override fun uploadPosition(position: Int) {
                        view.updateLoading(position + 1)
                    }
                })
            } else {
                view.dismissLoading()
                val imgs = StringBuilder()
                model.forEachIndexed { index, it ->
                    if (index == 0) imgs.append(it) else imgs.append("||").append(it)
                }
                applyMarker(title, cover_path, imgs.toString(), is_banner, username, mobile)
            }
        }
    }

    /**
     * 上传
     * 封面和图片上传七牛后提交申请
     */
    fun upload(title: String, cover_path: String, model: PhotoModel, is_banner: Boolean, username: String, mobile: String) {
        // Unlike editLoad, this uploads every path, the cover and each entry of model.data,
        // without checking whether it is local.
        val coverFiles = mutableListOf<File>()
        var uploadedCover = ""
        coverFiles.add(File(cover_path))
        view.uploading()
        QiniuUploadUtil.getInstance().upload(5, coverFiles, object : QiniuUploadUtil.UploadCallBack {
            override fun uploadComplete(success: Boolean, list: List<String>?) {
                if (success && list != null) {
                    uploadedCover = list[0]
                    coverFiles.clear()
                    model.data.forEach {
                        coverFiles.add(File(it))
                    }
                    QiniuUploadUtil.getInstance().upload(5, coverFiles, object : QiniuUploadUtil.UploadCallBack {
                        override fun uploadComplete(success: Boolean, list: List<String>?) {
                            view.dismissLoading()
                            if (success && list != null) {
                                val imgs = StringBuilder()
                                // The returned URLs are joined in upload order with "||" between
                                // them and none trailing; at index 0, list[0] and it are the same
                                // value.
                                list.forEachIndexed { index, it ->
                                    if (index == 0) imgs.append(list[0]) else imgs.append("||").append(it)
                                }
                                applyMarker(title, uploadedCover, imgs.toString(), is_banner, username, mobile)
                            }
                        }

                        override fun uploadPosition(position: Int) {
                            view.updateLoading(position + 1)
                        }
                    })
                } else {
                    view.dismissLoading()
                }
            }

            override fun uploadPosition(position: Int) {
                view.updateLoading(position)
            }
        })
    }

    /**
     * Strips one trailing "||" left by the joins above, but only when the string is longer than
     * three characters, then posts the application with is_banner sent as 1 or 0. A null images
     * value is passed through untouched.
     */
    private fun applyMarker(title: String, cover: String, images: String?, is_banner: Boolean, username: String, mobile: String) {
        var temp = images
        if (temp != null && temp.length > 3) {
            val end = temp.substring(temp.length - 2)
            if ("||" == end) {
                temp = temp.subSequence(0, temp.length - 2).toString()
            }
        }
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.applyRecommend(title, cover, temp, if (is_banner) 1 else 0, username, mobile), object : DataCallback<BaseBean>(view.viewContext) {
            override fun onSuccess(response: BaseBean) {
                // view.apply is reached only from a successful response.
                view.apply()
            }
        })
    }
}
