/*
 * Shows a rejected company application so the user can correct and resubmit it. The form is
 * prefilled from the stored user info: company name, rejection remark, and the logo and
 * business-license images. Each image can be cleared or replaced through a camera-or-gallery
 * dialog backed by PictureSelector. The two request codes route each picker result back into
 * pathLogo or pathLicense, and the commit check and the presenter call read those same two fields.
 * The presenter calls apply() after a successful submission, which opens MeetingStateActivity and
 * closes this screen.
 */
package com.pellalio.parknail.ui.activity.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.pellalio.baselib.common.UserConfig
import com.pellalio.baselib.util.GlideUtil
import com.pellalio.baselib.util.ToastUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.model.EnterStateBean
import com.pellalio.parknail.presenter.CompanyApplyPresenter
import com.pellalio.parknail.ui.activity.home.MeetingStateActivity
import com.pellalio.parknail.utils.DialogUtils
import com.pellalio.parknail.utils.GlideEngine
import com.pellalio.parknail.view.CompanyApplyView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import kotlinx.android.synthetic.main.activity_apply_logo.*

class CompanyApplyActivity : BaseActivity<CompanyApplyPresenter>(), CompanyApplyView {

    // Request code for picking the logo; it is passed to forResult and matched in onActivityResult
    // to route the picked image. It is also compared in the pickers, so cropping is enabled only
    // for logo picks.
    private val logo = 4496
    // Request code for picking the license; because it differs from logo, license images are
    // compressed but never cropped.
    private val license = 2496
    // Current logo path or URL, set from user info, a picker result or updateInfo; an empty string
    // means no logo, which commit rejects.
    private var pathLogo: String? = ""
    private var pathLicense: String? = ""

    // The presenter gets this activity as its view, so it can call apply() back when submission
    // succeeds.
    override fun createPresenter(): CompanyApplyPresenter {
        return CompanyApplyPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView and initListener, because their synthetic view
        // references resolve against it.
        setContentView(R.layout.activity_apply_logo)
        initView()
        initListener()
    }

    private fun initView() {
        tv_title.text = "审核失败"
        iv_select.isSelected = true
        // Fields are filled from the stored user info so the user edits the rejected application
        // instead of starting blank.
        tv_remark.text="失败原因: "+ UserConfig.getUserInfo().company?.remark
        edt_company.setText(UserConfig.getUserInfo().name)
        pathLogo=UserConfig.getUserInfo().company?.logo
        pathLicense=UserConfig.getUserInfo().company?.business_license
        // An empty stored path shows the placeholder and hides the clear button; otherwise the
        // image is loaded and its clear button shown.
        if(pathLogo?.length==0) {
            iv_company_logo.setImageResource(R.mipmap.icon_photo_un)
            iv_clear_logo.visibility = View.INVISIBLE
        }else{
            GlideUtil.showImage(this, pathLogo, iv_company_logo)
            iv_clear_logo.visibility = View.VISIBLE
        }
        if(pathLicense?.length==0) {
            iv_company_license.setImageResource(R.mipmap.icon_photo_un)
            iv_clear_license.visibility = View.INVISIBLE
        }else{
            GlideUtil.showImage(this, pathLicense, iv_company_license)
            iv_clear_license.visibility = View.VISIBLE
        }
    }

    private fun initListener() {
        // Every listener is this activity, so each clickable view needs a matching id branch in
        // onClick.
        back_iv.setOnClickListener(this)
        iv_clear_logo.setOnClickListener(this)
        iv_clear_license.setOnClickListener(this)
        iv_company_logo.setOnClickListener(this)
        iv_company_license.setOnClickListener(this)
        btn_commit.setOnClickListener(this)
        iv_select.setOnClickListener(this)
        tv_agreement.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.back_iv -> finish()
            // The dialog reports 0 for camera and 1 for gallery, both tagged with the logo request
            // code; any other state does nothing.
            R.id.iv_company_logo -> DialogUtils.getInstance().pictureType(this, object : DialogUtils.OnStateCall {
                override fun onClick(state: Int) {
                    when (state) {
                        0 -> chooseCamera(logo)
                        1 -> choosePhoto(logo)
                    }
                }
            }).show()
            R.id.iv_company_license -> DialogUtils.getInstance().pictureType(this, object : DialogUtils.OnStateCall {
                override fun onClick(state: Int) {
                    when (state) {
                        0 -> chooseCamera(license)
                        1 -> choosePhoto(license)
                    }
                }
            }).show()
            // Checks run in order and stop at the first failure. For example, with a name entered
            // and pathLogo empty, only the logo toast shows and nothing is submitted. The
            // presenter is called only when name, logo and license are all non-empty.
            R.id.btn_commit -> {
                when {
                    edt_company.text.toString() == "" -> ToastUtil.getInstance().showShortToast("请输入企业名称")
                    pathLogo == "" -> ToastUtil.getInstance().showShortToast("请上传企业logo")
                    pathLicense == "" -> ToastUtil.getInstance().showShortToast("请上传营业执照")
                    else -> presenter.applyEnter(edt_company.text.toString(), pathLogo!!, pathLicense!!)
                }
            }
            R.id.iv_select -> {
                iv_select.isSelected = !iv_select.isSelected
            }
            R.id.tv_agreement -> {
                startActivity(Intent(this, AgreementActivity::class.java))
            }
            // Resetting the path to an empty string makes commit demand a new logo until one is
            // picked again.
            R.id.iv_clear_logo -> {
                iv_company_logo.setImageResource(R.mipmap.icon_photo_un)
                iv_clear_logo.visibility=View.GONE
                pathLogo=""
            }
            R.id.iv_clear_license -> {
                iv_company_license.setImageResource(R.mipmap.icon_photo_un)
                iv_clear_license.visibility=View.GONE
                pathLicense=""
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick returns without touching the current path or image.
        if (resultCode == Activity.RESULT_OK) {
            // 图片、视频、音频选择结果回调
            val selectList = PictureSelector.obtainMultipleResult(data)
            val list = ArrayList<String>()
            for (i in selectList.indices) {
                val localMedia = selectList[i]
                // Each item contributes one path: the compressed file if present, else the cropped
                // file, else the original.
                if (localMedia.isCompressed) {
                    list.add(localMedia.compressPath)
                } else if (localMedia.isCut) {
                    list.add(localMedia.cutPath)
                } else {
                    list.add(localMedia.path)
                }
            }
            // An empty selection leaves both paths unchanged.
            if (list.size == 0) {
                return
            }
            // The request code decides which field gets the picked image. Only list[0] is used,
            // since the pickers allow one image, and unknown codes are ignored.
            when (requestCode) {
                logo -> {
                    pathLogo = list[0]
                    GlideUtil.showImage(this, list[0], iv_company_logo)
                }
                license -> {
                    pathLicense = list[0]
                    GlideUtil.showImage(this, list[0], iv_company_license)
                }
            }
        }
    }

    // Assigns the paths as well as the images, so a later commit sends exactly what the response
    // supplied.
    private fun updateInfo(response: EnterStateBean?) {
        edt_company.setText(response?.name)
        GlideUtil.showImage(this, response?.logo, iv_company_logo)
        pathLogo = response?.logo
        GlideUtil.showImage(this, response?.business_license, iv_company_license)
        pathLicense = response?.business_license
    }

    // Passes this class's simple name as the "name" extra. It then finishes, so back navigation
    // does not return to the submitted form.
    override fun apply() {
        startActivity(Intent(this, MeetingStateActivity::class.java).putExtra("name",this::class.java.simpleName))
        finish()
    }

    // The gallery picker is limited to one image and always compressed. Crop with a 1:1 ratio and
    // free-style cropping applies only when result equals logo. The result code comes back as
    // requestCode in onActivityResult.
    private fun choosePhoto(result: Int) {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())//主要类型图片
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(2)
                .previewImage(false)
                .previewVideo(false)
                .enablePreviewAudio(false)
                .isCamera(true)
                .isZoomAnim(true)
                .enableCrop(logo == result)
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
                .forResult(result)
    }

    // Same settings as choosePhoto, but it opens the camera directly; keeping both in step makes
    // camera and gallery images follow the same crop and compress rules.
    private fun chooseCamera(result: Int) {
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())//主要类型图片
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(2)
                .previewImage(false)
                .previewVideo(false)
                .enablePreviewAudio(false)
                .isCamera(true)
                .isZoomAnim(true)
                .enableCrop(logo == result)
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
                .forResult(result)
    }
}
