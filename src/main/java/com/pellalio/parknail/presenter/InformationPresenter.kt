/*
 * Edits user profile fields on the server and shows a company-type name. Each change goes through
 * a RetrofitHelper call subscribed with RxJavaHelper, and on success the returned UserBean is
 * first stored with UserConfig.updateUserInfo and only then passed on to the view. Name and
 * car-number changes return RESULT_OK to the caller and finish the host Activity, while sex,
 * birthday and the two image changes call view.update() and stay on screen. Image changes run in
 * two stages: the local file is uploaded with QiniuUploadUtil while the view shows progress, and
 * the first returned URL is then sent to the server.
 */
package com.pellalio.parknail.presenter

import android.app.Activity
import android.content.Intent
import com.pellalio.baselib.bean.UserBean
import com.pellalio.baselib.common.UserConfig
import com.pellalio.baselib.util.QiniuUploadUtil
import com.pellalio.baselib.util.ToastUtil
import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.MeetRoomBean
import com.pellalio.parknail.view.InformationView
import java.io.File

class InformationPresenter  constructor(view: InformationView) : BasePresenter<InformationView>(view){

    /**
     * 展示公司类型
     */
    fun showRoom(companyTypeId:Int?){
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.showMeet(), object : DataCallback<MeetRoomBean>() {

            override fun onSuccess(response: MeetRoomBean) {

                // Looks for the entry whose id equals companyTypeId, shows its name and returns so
                // the fallback below cannot overwrite it; e.g. with ids 3, 5, 7 and companyTypeId
                // 5, the second entry's name is shown.
                if (response.companyType != null){
                    for (b in response.companyType!!){
                        if (b?.id == companyTypeId){
                            view.showCompanyType(b!!.name!!)
                            return
                        }
                    }
                }

                // 没有匹配的类型时默认展示第一个
                if (response.companyType != null && response.companyType!!.size != 0){
                    view.showCompanyType(response.companyType!![0].name!!)
                }

            }

        })
    }

    /**
     * 修改名称
     */
    fun alterName(nickname:String){

        // An empty nickname is rejected here with a toast and no request is sent; a name made only
        // of spaces passes this check.
        if (nickname.isEmpty()){
            ToastUtil.getInstance().showShortToast("昵称不能为空!")
            return
        }

        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().otherHelper.AlterNickname(nickname), object : DataCallback<UserBean>() {

            override fun onSuccess(response: UserBean) {

                // The returned user is stored before the screen closes, so whatever runs next
                // reads the updated data.
                UserConfig.updateUserInfo(response)

                // A result is delivered only when the view's context is an Activity: the caller
                // receives RESULT_OK with response.nickname under "name", then this screen
                // finishes.
                if (view.getViewContext() is Activity){

                    var intent = Intent()
                    intent.putExtra("name",response.nickname)

                    (view.getViewContext() as Activity).setResult(Activity.RESULT_OK,intent)

                    (view.getViewContext() as Activity).finish()
                }

            }

        })

    }


    /**
     * 设置车牌
     */
    fun onSettingCarNo(no:String?){

        // A null plate number is sent as an empty string; unlike alterName, nothing is checked
        // locally before the request.
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().otherHelper.onSettingCar(no?:""), object : DataCallback<UserBean>() {

            override fun onSuccess(response: UserBean) {

                UserConfig.updateUserInfo(response)

                if (view.getViewContext() is Activity){

                    var intent = Intent()
                    intent.putExtra("name",response.nickname)

                    (view.getViewContext() as Activity).setResult(Activity.RESULT_OK,intent)

                    (view.getViewContext() as Activity).finish()
                }

            }

        })

    }

    /**
     * 修改性别
     */
    fun alterSex(sex:Int){
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().otherHelper.AlterSex(sex), object : DataCallback<UserBean>() {

            override fun onSuccess(response: UserBean) {
                UserConfig.updateUserInfo(response)
                // Sex and birthday changes refresh the view in place instead of finishing the
                // screen.
                view.update()
            }

        })
    }

    /**
     * 修改生日
     */
    fun alterBirthday(birthday:String){

        // An empty birthday is ignored without a toast or a request.
        if (birthday.isEmpty())
            return

        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().otherHelper.AlterBirthday(birthday), object : DataCallback<UserBean>() {

            override fun onSuccess(response: UserBean) {

                UserConfig.updateUserInfo(response)

                view.update()

            }

        })

    }

    /**
     * 修改头像
     */
    fun alterAvatar(path:String){
        if (path != ""){
            // Only non-empty paths starting with "/storage", compared in lower case, are uploaded;
            // any other path leaves the avatar unchanged with no request and no message.
            if (path.toLowerCase().startsWith("/storage")) {

                var list = ArrayList<File>()
                list.add(File(path))

                // Progress is shown before the upload starts, and uploadComplete dismisses it
                // whether or not the upload succeeded.
                view.uploading()

                QiniuUploadUtil.getInstance().upload(2, list, object : QiniuUploadUtil.UploadCallBack{
                    override fun uploadComplete(isSuccess: Boolean, url: MutableList<String>?) {

                        view.dismissLoading()

                        // A failed upload or a null URL list ends the flow here; only url[0] is
                        // saved because exactly one file was uploaded.
                        if (isSuccess && url != null){

                            RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().otherHelper.AlterAvatar(url[0]), object : DataCallback<UserBean>(view.getViewContext()) {

                                override fun onSuccess(response: UserBean) {
                                    UserConfig.setLiftRefresh(true)
                                    UserConfig.updateUserInfo(response)
                                    view.update()
                                }

                            })

                        }

                    }

                    // Forwards each progress position from the uploader to the view's loading
                    // display.
                    override fun uploadPosition(position: Int) {
                        view.updateLoading(position)
                    }

                })

            }
        }
    }

    /**
     * 修改头像
     */
    fun alterHeader(path:String){
        if (path != ""){
            if (path.toLowerCase().startsWith("/storage")) {

                var list = ArrayList<File>()
                list.add(File(path))

                view.uploading()

                // Same two-stage flow as alterAvatar, but it passes 1 to upload and saves the URL
                // through onSettingHeader instead of AlterAvatar.
                QiniuUploadUtil.getInstance().upload(1, list, object : QiniuUploadUtil.UploadCallBack{

                    override fun uploadComplete(isSuccess: Boolean, url: MutableList<String>?) {

                        view.dismissLoading()

                        if (isSuccess && url != null){

                            RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().otherHelper.onSettingHeader(url[0]), object : DataCallback<UserBean>(view.getViewContext()) {

                                override fun onSuccess(response: UserBean) {
                                    UserConfig.setLiftRefresh(true)
                                    UserConfig.updateUserInfo(response)
                                    view.update()
                                }

                            })

                        }

                    }

                    override fun uploadPosition(position: Int) {
                        view.updateLoading(position)
                    }

                })

            }
        }
    }


}
