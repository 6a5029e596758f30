/*
 * Publishes a post made of text and optional images. upload checks that something was given and
 * sends local images through QiniuUploadUtil, then publish sends the text with the image URLs
 * joined by "||". When there are no local images, the text is published alone, and view.publish()
 * runs once the server accepts the post.
 */
package com.pellalio.parknail.presenter

import com.pellalio.baselib.base.BaseBean
import com.pellalio.baselib.util.QiniuUploadUtil
import com.pellalio.baselib.util.ToastUtil
import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.view.IssueView
import java.io.File

class IssuePresenter  constructor(view: IssueView) : BasePresenter<IssueView>(view){

    fun upload(content:String,list:MutableList<String>?){

        // Blocks the post only when the text is empty and no image paths are given; text-only and
        // image-only posts go through.
        if (content == "" && (list == null || list.isEmpty()))
            ToastUtil.getInstance().showShortToast("文字和图片至少发布一项内容")
        else{

            if (list == null || list.isEmpty())
                publish(content,null)
            else {

                var imgs = ArrayList<File>()
                list.forEach {
                    // Paths not starting with "/storage" are dropped without notice; if none
                    // remain, the post is published as text only.
                    if (it.toLowerCase().startsWith("/storage"))
                        imgs.add(File(it))
                }

                if (!imgs.isEmpty()) {

                    view.uploading()
                    QiniuUploadUtil.getInstance().upload(5, imgs, object : QiniuUploadUtil.UploadCallBack{

                        override fun uploadComplete(isSuccess: Boolean, url: MutableList<String>?) {
                            view.dismissLoading()

                            if (isSuccess && url != null){

                                // URLs are joined with a trailing separator, e.g. "a||b||", which
                                // publish then trims.
                                var s = StringBuilder()
                                url.forEach {
                                    s.append(it).append("||")
                                }

                                publish(content,s.toString())

                            }
                        }

                        override fun uploadPosition(position: Int) {
                            view.updateLoading(position)
                        }

                    })
                }else
                    publish(content,null)

            }

        }

    }

    private fun publish(content: String, image:String?){

        var img = image;

        // 去掉末尾多余的分隔符
        if (img != null && img.length > 3){
            // For example, "a||b||" (length 6) ends with "||" and becomes "a||b".
            if ( "||" == img.substring(img.length - 2))
                img = img.subSequence(0, img.length - 2).toString()
        }

        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.publish(content,img), object : DataCallback<BaseBean>(view.getViewContext()) {

            override fun onSuccess(response: BaseBean?) {
                view.publish()
            }
        })
    }

}
