/*
 * Collects a park-entry application made of company text fields, a logo image and a
 * business-license image, then hands them to the presenter. Images come from PictureSelector,
 * opened for camera or gallery under the logo or license request code. onActivityResult stores the
 * returned path in logoPath or licensePath according to that code. When started with an
 * EnterStateBean under "model_info", the form and both paths are prefilled, so a resubmission
 * passes the image checks without picking again. The presenter's apply() callback moves on to
 * MeetingStateActivity and closes this screen.
 */
package com.pellalio.parknail.ui.activity.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.pellalio.baselib.util.GlideUtil
import com.pellalio.baselib.util.ToastUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.model.EnterStateBean
import com.pellalio.parknail.presenter.EnterApplePresenter
import com.pellalio.parknail.utils.DialogUtils
import com.pellalio.parknail.utils.GlideEngine
import com.pellalio.parknail.view.EnterAppleView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import kotlinx.android.synthetic.main.activity_enter_apply.*

class EnterAppleActivity : BaseActivity<EnterApplePresenter>(), EnterAppleView {

    // 选择图片的请求码
    private val logo = 4496
    // The two codes only need to differ from each other: onActivityResult routes a picked image by
    // them, and enableCrop compares against logo to decide cropping.
    private val license = 2496


    // Both start as empty strings, which the commit checks treat like null, so submission is
    // refused until a picture is chosen or a prefilled bean supplies one.
    private var logoPath: String? = ""
    private var licensePath: String? = ""


    override fun createPresenter(): EnterApplePresenter {
        return EnterApplePresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enter_apply)

        initView()
        initListener()

        // Only an EnterStateBean extra triggers prefilling; a missing or different extra leaves
        // the form blank with empty image paths.
        if (intent.getSerializableExtra("model_info") != null && intent.getSerializableExtra("model_info") is EnterStateBean) {
            val result = intent.getSerializableExtra("model_info") as EnterStateBean

            edt_company_name.setText(result.name)
            edt_company_content.setText(result.production)
            edt_company_enter.setText(result.enter)
            edt_company_area.setText(result.area_require)
            edt_company_num.setText(result.staff_num)
            edt_contact.setText(result.username)
            edt_phone.setText(result.mobile)

            // The bean's paths are kept as the current values, so the commit checks pass and
            // applyEnter receives them unchanged unless the user replaces an image.
            logoPath = result.logo
            licensePath = result.business_license

            GlideUtil.showImage(this, logoPath, iv_company_logo)
            GlideUtil.showImage(this, licensePath, iv_company_license)
        }
    }

    private fun initView() {
        tv_title.text = "企业入驻"
    }

    // The activity itself is the listener, so taps on these four views all arrive in onClick
    // below.
    private fun initListener() {
        back_iv.setOnClickListener(this)
        iv_company_logo.setOnClickListener(this)
        iv_company_license.setOnClickListener(this)
        btn_commit.setOnClickListener(this)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick leaves the current path and displayed image untouched.
        if (resultCode == Activity.RESULT_OK) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            val picList = ArrayList<String>()
            // Each picked item yields one path, preferring the compressed file, then the cropped
            // file, then the original; a cropped and compressed logo therefore yields
            // compressPath.
            for (element in selectList) {
                //如果图片经过了压缩
                picList.add(
                    when {
                        element.isCompressed -> element.compressPath
                        element.isCut -> element.cutPath
                        else -> element.path
                    }
                )
            }
            // Only the first path is used because both pickers allow a single image; a request
            // code other than logo or license is ignored.
            if (picList.size != 0) {
                when (requestCode) {
                    logo -> {
                        logoPath = picList[0]
                        GlideUtil.showImage(this, picList[0], iv_company_logo)
                    }
                    license -> {
                        licensePath = picList[0]
                        GlideUtil.showImage(this, picList[0], iv_company_license)
                    }
                }
            }
        }
    }


    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.back_iv -> {
                finish()
            }
            R.id.iv_company_logo -> {
                // The dialog reports 0 for camera and 1 for gallery, and any other state does
                // nothing; the request code passed on decides which path the result fills.
                DialogUtils.getInstance().pictureType(this, object : DialogUtils.OnStateCall {
                    override fun onClick(state: Int) {
                        when (state) {
                            0 -> {
                                chooseCamera(logo)
                            }
                            1 -> {
                                choosePhoto(logo)
                            }
                        }
                    }
                }).show()
            }
            R.id.iv_company_license -> {
                DialogUtils.getInstance().pictureType(this, object : DialogUtils.OnStateCall {
                    override fun onClick(state: Int) {
                        when (state) {
                            0 -> {
                                chooseCamera(license)
                            }
                            1 -> {
                                choosePhoto(license)
                            }
                        }
                    }
                }).show()
            }

            R.id.btn_commit -> {
                // Checks run in this order and stop at the first failure with a toast naming the
                // missing item; the test is an exact empty string, so text of only spaces passes.
                if (edt_company_name.text.toString() == "") {
                    ToastUtil.getInstance().showShortToast("请输入企业名称")
                    return
                }
                if (edt_company_content.text.toString() == "") {
                    ToastUtil.getInstance().showShortToast("请输入生产内容")
                    return
                }
                if (edt_company_enter.text.toString() == "") {
                    ToastUtil.getInstance().showShortToast("请输入入驻需求")
                    return
                }
                if (edt_company_area.text.toString() == "") {
                    ToastUtil.getInstance().showShortToast("请输入面积需求")
                    return
                }
                if (edt_company_num.text.toString() == "") {
                    ToastUtil.getInstance().showShortToast("请输入预计企业人数")
                    return
                }
                // This uses the nullable String extension at the end of this file, so a null path
                // and an empty path both block submission.
                if (!logoPath.isNotEmpty()) {
                    ToastUtil.getInstance().showShortToast("请上传企业logo")
                    return
                }
                if (!licensePath.isNotEmpty()) {
                    ToastUtil.getInstance().showShortToast("请上传营业执照")
                    return
                }
                if (edt_contact.text.toString() == "") {
                    ToastUtil.getInstance().showShortToast("请输入联系人")
                    return
                }
                if (edt_phone.text.toString() == "") {
                    ToastUtil.getInstance().showShortToast("请输入联系电话")
                    return
                }

                // The !! calls cannot throw here, because the two image checks above already
                // returned on null paths.
                presenter.applyEnter(
                    edt_company_name.text.toString(),
                    edt_company_content.text.toString(),
                    edt_company_enter.text.toString(),
                    edt_company_area.text.toString(),
                    edt_company_num.text.toString(),
                    logoPath!!,
                    licensePath!!,
                    edt_contact.text.toString(),
                    edt_phone.text.toString()
                )
            }
        }
    }

    // This is the view callback from the presenter. It opens MeetingStateActivity with this
    // class's simple name under "name", then finishes so Back does not return to this form.
    override fun apply() {
        startActivity(
            Intent(this, MeetingStateActivity::class.java)
                .putExtra("name", javaClass.simpleName)
        )
        finish()
    }

    // Opens the gallery for one image. enableCrop(result == logo) crops only logo picks, at the
    // 1:1 ratio set below, while license images are not cropped and are only compressed. The pick
    // returns to onActivityResult under the same request code.
    private fun choosePhoto(result: Int) {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .theme(R.style.picture_default_style)//主题样式(不设置为默认样式) 也可参考demo values/styles下 例如：R.style.picture.white.style
            .maxSelectNum(1)// 最大图片选择数量 int
            .minSelectNum(1)// 最小选择数量 int
            .imageSpanCount(4)// 每行显示个数 int
            .selectionMode(2)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
            .previewImage(false)// 是否可预览图片 true or false
            .previewVideo(false)// 是否可预览视频 true or false
            .enablePreviewAudio(false) // 是否可播放音频 true or false
            .isCamera(true)// 是否显示拍照按钮 true or false
            .isZoomAnim(true) // 图片列表点击 缩放效果 默认true
            .enableCrop(result == logo)// 是否裁剪 true or false
            .compress(true)// 是否压缩 true or false
            .synOrAsy(true)//同步true或异步false 压缩 默认同步
            .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
            .withAspectRatio(1, 1)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自己设置
            .isGif(false)// 是否显示gif图片 true or false
            .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
            .circleDimmedLayer(false)// 是否圆形裁剪 true or false
            .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
            .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
            .openClickSound(false)// 是否开启点击声音 true or false
            .minimumCompressSize(50)// 小于50kb的图片不压缩
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(result)
    }

    // Takes the same settings as choosePhoto but starts the camera directly; the photo returns
    // through onActivityResult with the given request code.
    private fun chooseCamera(result: Int) {
        PictureSelector.create(this)
            .openCamera(PictureMimeType.ofImage())
            .theme(R.style.picture_default_style)//主题样式(不设置为默认样式) 也可参考demo values/styles下 例如：R.style.picture.white.style
            .maxSelectNum(1)// 最大图片选择数量 int
            .minSelectNum(1)// 最小选择数量 int
            .imageSpanCount(4)// 每行显示个数 int
            .selectionMode(2)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
            .previewImage(false)// 是否可预览图片 true or false
            .previewVideo(false)// 是否可预览视频 true or false
            .enablePreviewAudio(false) // 是否可播放音频 true or false
            .isCamera(true)// 是否显示拍照按钮 true or false
            .isZoomAnim(true) // 图片列表点击 缩放效果 默认true
            .enableCrop(result == logo)// 是否裁剪 true or false
            .compress(true)// 是否压缩 true or false
            .synOrAsy(true)//同步true或异步false 压缩 默认同步
            .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
            .withAspectRatio(1, 1)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自己设置
            .isGif(false)// 是否显示gif图片 true or false
            .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
            .circleDimmedLayer(false)// 是否圆形裁剪 true or false
            .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
            .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
            .openClickSound(false)// 是否开启点击声音 true or false
            .minimumCompressSize(50)// 小于50kb的图片不压缩
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(result)
    }
}

/**
 * Returns true only for a non-null, non-empty string, so null and "" both give false. Declaring it
 * on String? lets the checks above call it on the nullable path fields without a safe call.
 */
fun String?.isNotEmpty(): Boolean {
    return this != null && "" != this
}
