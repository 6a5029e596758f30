/*
 * Shows the signed-in user's profile, read from UserConfig, and lets the user edit each field.
 * Each row's tap goes through onClick. Some edits open a dialog, update the label right away and
 * hand the new value to InformationPresenter. Other edits start another screen, and the outcome
 * comes back through onActivityResult, or through onResume and update(), which re-render
 * everything from UserConfig. Image picks use request code 188 for the avatar and 233 for the
 * header image, and that code decides which presenter call receives the chosen file.
 */
package com.pellalio.parknail.ui.activity.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.pellalio.baselib.common.UserConfig
import com.pellalio.baselib.util.DateUtil
import com.pellalio.baselib.util.GlideUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.presenter.InformationPresenter
import com.pellalio.parknail.utils.ConstantIntent
import com.pellalio.parknail.utils.DialogUtils
import com.pellalio.parknail.utils.GlideEngine
import com.pellalio.parknail.view.InformationView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import kotlinx.android.synthetic.main.activity_information.*

class InformationActivity : BaseActivity<InformationPresenter>(), InformationView {

    // The presenter gets this activity as its view, so its callbacks such as update() land back
    // here.
    override fun createPresenter(): InformationPresenter = InformationPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_information)
        // initView runs before initListener, so every label is filled before any row can be
        // tapped.
        initView()
        initListener()
    }

    private fun initView() {

        tv_title.text = "个人资料"

        // Only gender 0 gets the first label; 1 and any other value fall to the second.
        tv_sex.text = if (UserConfig.getUserInfo().gender == 0) "女" else "男"
        tv_username.text = UserConfig.getUserInfo().nickname
        tv_birthday.text = DateUtil.getInstance().autoFormat(UserConfig.getUserInfo().birthday)
        tv_company.text = UserConfig.getUserInfo().in_company?.name
        // The dormitory number is shown only when its company_id equals the user's current
        // company's company_id; otherwise the label is cleared.
        if (UserConfig.getUserInfo().in_company?.company_id == UserConfig.getUserInfo().dormitory?.company_id) {
            tv_dormitory.text = UserConfig.getUserInfo().dormitory?.num
        } else {
            tv_dormitory.text = ""
        }

        GlideUtil.showAvatar(this@InformationActivity, UserConfig.getUserInfo().avatar, iv_avatar)
        GlideUtil.showAvatar(this@InformationActivity, UserConfig.getUserInfo().head_license, iv_header)
        // The safe calls make this line do nothing when the car-number view lookup is null.
        tv_car_no?.text = UserConfig.getUserInfo()?.car_no
    }

    private fun initListener() {

        // Every row shares this activity as its listener, and onClick tells the rows apart by view
        // id.
        back_iv.setOnClickListener(this)
        bar_avatar.setOnClickListener(this)
        bar_header?.setOnClickListener(this)

        bar_sex.setOnClickListener(this)
        bar_username.setOnClickListener(this)
        bar_birthday.setOnClickListener(this)

        bar_company.setOnClickListener(this)
        bar_dormitory.setOnClickListener(this)
        bar_car_no?.setOnClickListener(this)

    }

    override fun onResume() {
        super.onResume()

        // Rebuilds the labels on every resume, so changes written to UserConfig while
        // SearchCompanyActivity or SearchDormitoryActivity was on top become visible.
        initView()
    }

    override fun onClick(view: View) {
        // The base class handles the click first; the when below only adds the per-row actions.
        super.onClick(view)

        when (view.id) {

            R.id.bar_avatar -> {

                // Dialog type 0 opens the camera and 1 opens the gallery, both with the default
                // request code 188, which routes the result to the avatar branch.
                DialogUtils.getInstance().pictureType(this, object : DialogUtils.OnStateCall {
                    override fun onClick(type: Int) {

                        when (type) {

                            0 -> {

                                chooseCamera()
                            }
                            1 -> {

                                choosePhoto()
                            }
                        }
                    }
                }).show()
            }

            R.id.bar_header -> {

                DialogUtils.getInstance().pictureType(this, object : DialogUtils.OnStateCall {
                    override fun onClick(type: Int) {

                        when (type) {

                            0 -> {

                                // Request code 233 makes onActivityResult send this image to
                                // alterHeader instead of alterAvatar.
                                chooseCamera(233)
                            }
                            1 -> {

                                choosePhoto(233)
                            }
                        }
                    }
                }).show()
            }

            R.id.bar_sex -> {

                DialogUtils.getInstance().baseSexDialog(this, object : DialogUtils.OnStateCall {
                    override fun onClick(type: Int) {

                        when (type) {

                            0 -> {

                                // The label changes before the presenter call, so it shows the
                                // choice even if the save fails.
                                tv_sex.text = "女"
                            }
                            1 -> {

                                tv_sex.text = "男"
                            }
                        }

                        // The presenter receives the raw dialog type, so the values 0 and 1 follow
                        // the same mapping used at display time.
                        presenter.alterSex(type)
                    }
                }).show()
            }
            R.id.bar_username -> {

                // The name and car-number edits use the same screen and request code; only the
                // "type" extra tells them apart.
                startActivityForResult(Intent(this, AlterNameActivity::class.java).putExtra("type", "name"), ConstantIntent.ACTIVITY_BASE_REQUEST)
            }

            R.id.bar_birthday -> {

                DialogUtils.getInstance().baseBirthday(this, object : DialogUtils.OnDateCall {

                    override fun onDate(date: String, year: Int, month: Int) {

                        tv_birthday.text = date
                        // As with sex, the date is shown first and then passed on as the dialog's
                        // formatted string.
                        presenter.alterBirthday(date)
                    }
                }).show()
            }

            R.id.bar_company -> {

                // The result is not awaited; the new company reaches the screen through the
                // refresh in onResume.
                startActivity(Intent(this, SearchCompanyActivity::class.java))
            }

            R.id.bar_dormitory -> {

                startActivity(Intent(this, SearchDormitoryActivity::class.java))
            }

            R.id.bar_car_no -> {

                startActivityForResult(Intent(this, AlterNameActivity::class.java).putExtra("type", "number"), ConstantIntent.ACTIVITY_BASE_REQUEST)
            }

            R.id.back_iv -> onBackPressed()

            else -> {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed results are ignored, and the labels stay as they were.
        if (resultCode == Activity.RESULT_OK) {

            when (requestCode) {

                ConstantIntent.ACTIVITY_BASE_REQUEST -> {

                    // The label is replaced only when the returned Intent carries a non-null
                    // "name" extra.
                    if (data?.getStringExtra("name") != null) tv_username.text = data.getStringExtra("name")
                }

                188 -> {      //头像

                    val selectList = PictureSelector.obtainMultipleResult(data)
                    val cutList = ArrayList<String>()
                    for (item in selectList) {
                        // Picks the most processed file: a compressed and cropped item gives
                        // compressPath, a cropped-only item gives cutPath, and an untouched item
                        // gives the original path.
                        val path = when {
                            item.isCompressed -> item.compressPath
                            item.isCut -> item.cutPath
                            else -> item.path
                        }
                        cutList.add(path)
                    }

                    // Only the first path is used; with maxSelectNum(1) the list holds at most one
                    // entry.
                    if (cutList.size != 0) {

                        presenter.alterAvatar(cutList[0])
                        // The new image is shown locally at the same time the presenter gets the
                        // path.
                        GlideUtil.showImage(this@InformationActivity, cutList[0], iv_avatar)
                    }
                }

                233 -> {      //头像

                    // Uses the same path priority as the avatar branch, but sends the file to
                    // alterHeader and draws it with showAvatar.
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    val cutList = ArrayList<String>()
                    for (item in selectList) {
                        val path = when {
                            item.isCompressed -> item.compressPath
                            item.isCut -> item.cutPath
                            else -> item.path
                        }
                        cutList.add(path)
                    }

                    if (cutList.isNotEmpty()) {

                        presenter.alterHeader(cutList[0])
                        GlideUtil.showAvatar(this, cutList[0], iv_header)
                    }
                }

                else -> {
                }
            }
        }
    }

    // Defaults to 188 (avatar); the header row passes 233. Allows exactly one image, forces a 1:1
    // crop with free-style adjustment, compresses it (minimumCompressSize 50) and loads thumbnails
    // through GlideEngine.
    private fun choosePhoto(request: Int = 188) {

        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(false)
                .previewVideo(false)
                .enablePreviewAudio(false)
                .isCamera(true)
                .isZoomAnim(true)
                .enableCrop(true)
                .compress(true)
                .synOrAsy(true)
                .glideOverride(160, 160)
                .withAspectRatio(1, 1)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(false)
                .showCropGrid(false)
                .openClickSound(false)
                .minimumCompressSize(50)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(request)
    }

    // Same settings as choosePhoto, except that it opens the camera instead of the gallery, and
    // the result arrives under the same request code.
    private fun chooseCamera(request: Int = 188) {

        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(false)
                .previewVideo(false)
                .enablePreviewAudio(false)
                .isCamera(true)
                .isZoomAnim(true)
                .enableCrop(true)
                .compress(true)
                .synOrAsy(true)
                .glideOverride(160, 160)
                .withAspectRatio(1, 1)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(false)
                .showCropGrid(false)
                .openClickSound(false)
                .minimumCompressSize(50)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(request)
    }

    // Presenter callback that re-renders every label and image from UserConfig, so the saved state
    // replaces any label set early in a dialog callback.
    override fun update() {

        initView()
    }

    @Deprecated("other view", ReplaceWith("Unit"))
    override fun showCompanyType(type: String) {


    }
}
