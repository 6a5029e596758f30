/*
 * Collects a recommendation application: a title, one cover image picked and cropped through
 * PictureSelector, a set of detail photos edited on MarketPhotoActivity, a switch, a contact name
 * and a phone number. The two picker screens return through onActivityResult and are told apart by
 * request code; their results are kept in cover and model. The commit button checks the fields in
 * a fixed order and passes them to presenter.upload. When apply is called back, it returns state
 * 201 with RESULT_OK to the list screen and finishes.
 */
package com.pellalio.parknail.ui.activity.service

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View

import com.pellalio.baselib.util.GlideUtil
import com.pellalio.baselib.util.ToastUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.model.PhotoModel
import com.pellalio.parknail.presenter.MarketApplyPresenter
import com.pellalio.parknail.utils.GlideEngine
import com.pellalio.parknail.view.MarketApplyView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.android.synthetic.main.activity_market_apply.*

class MarketApplyActivity : BaseActivity<MarketApplyPresenter>(), MarketApplyView,View.OnClickListener {

    // Detail photos returned by MarketPhotoActivity. It is null until that screen first returns
    // one, and each later non-null result replaces it.
    private var model:PhotoModel?=null
    // Request code for MarketPhotoActivity, distinct from PictureConfig.CHOOSE_REQUEST so
    // onActivityResult can route the two results separately.
    private val request=26547

    // Local path of the chosen cover image. The empty string means none has been chosen, which
    // commit rejects.
    private var cover:String=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_market_apply)
        initView()
        initListener()
    }

    private fun initView(){
        tv_title.text="申请推介"
    }

    private fun initListener(){
        back_iv.setOnClickListener(this)
        iv_cover.setOnClickListener(this)
        bar_up_photo.setOnClickListener(this)
       btn_commit.setOnClickListener(this)
    }

    override fun createPresenter(): MarketApplyPresenter {
        return MarketApplyPresenter(this)
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when(view.id){
            R.id.back_iv->{
                this.finish()
            }

            R.id.iv_cover->{
                choosePhoto()
            }

            R.id.bar_up_photo->{
                 // When photos were chosen earlier, the current model is sent in as model_info, so
                 // the photo screen receives them.
                 if(model!=null){
                     startActivityForResult(Intent(this,MarketPhotoActivity::class.java)
                         .putExtra("model_info",model as Parcelable),request)
                 }else{
                     startActivityForResult(Intent(this,MarketPhotoActivity::class.java),request)

                 }
            }

            R.id.btn_commit->{
                // The checks run in order: title, cover, detail photos, contact, phone. The first
                // one that fails shows a toast and returns, so upload runs only when all pass;
                // only fully empty text is rejected.
                if("" == edt_title.text.toString()){
                    ToastUtil.getInstance().showShortToast("请输入标题")
                    return
                }
                if("" == cover){
                    ToastUtil.getInstance().showShortToast("请上传推介封面图")
                    return
                }

                if(null == model || model?.data?.size==0){
                    ToastUtil.getInstance().showShortToast("请上传推介详情图")
                    return
                }

                if("" == edt_contact.text.toString()){
                    ToastUtil.getInstance().showShortToast("请输入联系人")
                    return
                }
                if("" == edt_phone.text.toString()){
                    ToastUtil.getInstance().showShortToast("请输入联系电话")
                    return
                }
                // model!! holds here because the detail-photo check above returns when model is
                // null.
                presenter.upload(edt_title.text.toString(), cover, model!!, btn_switch.isChecked,edt_contact.text.toString(),edt_phone.text.toString())
            }
        }
    }

    override fun apply() {
        showProjectStyleToast("提交成功, 可在我的-\n推介记录查看详细信息")
        val intent= Intent()
        // 201 is the state that makes MarketActivity reload its list from page 0.
        intent.putExtra("state",201)
        setResult(RESULT_OK,intent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if(requestCode== PictureConfig.CHOOSE_REQUEST){
                // 图片选择结果回调
                val selectList: List<LocalMedia> =
                    PictureSelector.obtainMultipleResult(data)
                val list=ArrayList<String>()
                for(i in 0 until selectList.size){
                    val localMedia=selectList[i]
                    val url=if(localMedia.isCompressed){
                         localMedia.compressPath
                    }else if(localMedia.isCut){
                        localMedia.cutPath
                    }else{
                         localMedia.path
                    }
                    list.add(url)
                }
               // An empty selection leaves the previous cover and preview unchanged; otherwise the
               // single allowed pick becomes the cover.
               if(list.size!=0){
                   cover=list[0]
                   GlideUtil.showImage(this,list[0],iv_cover)
               }

            }else if(requestCode==request){
                // With no model_info in the result, the label shows not uploaded, but the
                // previously held model is kept as it was.
                if(data?.getParcelableExtra<PhotoModel>("model_info")!=null){
                    model=data.getParcelableExtra("model_info")
                    // An empty photo list counts as not uploaded, matching the commit check that
                    // rejects a size of 0.
                    if(model!=null && model?.data?.size!=0){
                        tv_photo_type.text="已上传"
                    }else{
                        tv_photo_type.text="未上传"
                    }
                }else{
                    tv_photo_type.text="未上传"
                }

            }
        }
    }

    // Opens the gallery, with the camera allowed, for exactly one image. The crop starts at a 7:3
    // ratio that the user may change freely, the image is then compressed, and the result comes
    // back to onActivityResult under CHOOSE_REQUEST.
    private fun choosePhoto(){
        // 进入相册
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
            .withAspectRatio(7,3)
            .isGif(false)
            .freeStyleCropEnabled(true)
            .circleDimmedLayer(false)
            .showCropFrame(false)
            .showCropGrid(false)
            .openClickSound(false)
            .minimumCompressSize(50)
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

}
