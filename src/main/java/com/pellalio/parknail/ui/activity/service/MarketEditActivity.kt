/*
 * Lets the user edit an existing recommendation entry passed in as a RecommendBean extra,
 * prefilling the form and then sending the edited fields to MarketApplyPresenter.editLoad. The
 * cover image is picked and cropped at 7:3 through PictureSelector, and the detail images are
 * managed in MarketPhotoActivity. Both pickers report back through onActivityResult, which updates
 * the shared cover and photo fields. onClick reads those fields at submit time. When the presenter
 * reports success through apply(), the activity returns RESULT_OK to its caller and closes.
 */
package com.pellalio.parknail.ui.activity.service

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.pellalio.baselib.util.GlideUtil
import com.pellalio.baselib.util.ToastUtil
import com.pellalio.baselib.view.SwitchButton
import com.pellalio.parknail.R
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.model.PhotoModel
import com.pellalio.parknail.model.RecommendBean
import com.pellalio.parknail.presenter.MarketApplyPresenter
import com.pellalio.parknail.utils.GlideEngine
import com.pellalio.parknail.view.MarketApplyView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType

class MarketEditActivity : BaseActivity<MarketApplyPresenter>(), MarketApplyView {

    /**
     * Request code for MarketPhotoActivity, kept apart from PictureConfig.CHOOSE_REQUEST so
     * onActivityResult can tell the two pickers apart.
     */
    private val request = 26547
    /**
     * Holds the detail images: showInfo fills load from the bean's images, MarketPhotoActivity
     * results replace the whole object, and submit sends load followed by data.
     */
    private var photo: PhotoModel? = null
    private var model: RecommendBean? = null

    /**
     * Cover path or URL; an empty string means no cover, which blocks submit. It starts as the
     * bean's cover and is replaced by a path picked from the gallery.
     */
    private var cover = ""

    override fun createPresenter(): MarketApplyPresenter {
        return MarketApplyPresenter(this)
    }

    /**
     * setContentView must come before initView and showInfo because both look up views by id.
     * initView must also run before the null check because it is what fills model. Without a
     * RecommendBean extra the screen closes at once.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_market_apply)
        initView()
        initListener()
        if (model != null) {
            showInfo(model!!)
        } else {
            finish()
        }
    }


    private fun initView() {
        val tv_title: TextView = findViewById(R.id.tv_title)
        tv_title.text = "申请推介"
        // model stays null unless the extra exists and is a RecommendBean, which makes onCreate
        // finish the activity.
        if (intent.getSerializableExtra("model_info") != null && intent.getSerializableExtra("model_info") is RecommendBean) {
            model = intent.getSerializableExtra("model_info") as RecommendBean
        }
    }

    private fun initListener() {
        //强制显示3:7图片view
        val iv_cover: ImageView = findViewById(R.id.iv_cover)
        // This runs on every global layout pass, not only the first; the size is applied only when
        // it changed, as applying it lays the view out again.
        iv_cover.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val width: Int = findViewById<ImageView>(R.id.iv_cover).width
                // Integer math keeps the 7:3 shape the cover crop uses, for example width 700
                // gives height 300 and width 1080 gives 462.
                val height = width * 3 / 7
                val layoutParams: ViewGroup.LayoutParams = findViewById<ImageView>(R.id.iv_cover).layoutParams
                if (layoutParams.width == width && layoutParams.height == height) return
                layoutParams.width = width
                layoutParams.height = height
                findViewById<ImageView>(R.id.iv_cover).layoutParams = layoutParams
                findViewById<ImageView>(R.id.iv_cover).requestLayout()
            }

        })

        val back_iv: ImageView = findViewById(R.id.back_iv)
        // All four views share one listener, the activity itself, and onClick dispatches on the
        // view id.
        back_iv.setOnClickListener(this)
        val iv_cover2: ImageView = findViewById(R.id.iv_cover)
        iv_cover2.setOnClickListener(this)
        val bar_up_photo: LinearLayout = findViewById(R.id.bar_up_photo)
        bar_up_photo.setOnClickListener(this)
        val btn_commit: Button = findViewById(R.id.btn_commit)
        btn_commit.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.back_iv -> {
                finish()
            }

            R.id.bar_up_photo -> { //拍摄照片
                // The current photo is passed along so MarketPhotoActivity can start from images
                // already chosen. Its result comes back under request.
                if (photo != null) {
                    startActivityForResult(Intent(this, MarketPhotoActivity::class.java).putExtra("model_info", photo), request)
                } else {
                    startActivityForResult(Intent(this, MarketPhotoActivity::class.java), request)
                }
            }

            R.id.iv_cover -> { //编辑推介图片
                choosePhoto()
            }

            // Checks run in the order title, cover, detail images, contact, phone, and the first
            // empty one shows a toast and stops the submit.
            R.id.btn_commit -> { //提交
                val edt_title: EditText = findViewById(R.id.edt_title)
                if ("" == edt_title.text.toString()) {
                    ToastUtil.getInstance().showShortToast("请输入标题")
                } else if ("" == cover) {
                    ToastUtil.getInstance().showShortToast("请上传推介封面图")
                } else if (photo == null || (photo?.data == null || photo!!.data.size == 0) && (photo?.load == null || photo!!.load.size == 0)) {
                    ToastUtil.getInstance().showShortToast("请上传推介详情图")
                } else {
                    val edt_contact: EditText = findViewById(R.id.edt_contact)
                    if ("" == edt_contact.text.toString()) {
                        ToastUtil.getInstance().showShortToast("请输入联系人")
                        return
                    }
                    val edt_phone: EditText = findViewById(R.id.edt_phone)
                    if ("" == edt_phone.text.toString()) {
                        ToastUtil.getInstance().showShortToast("请输入联系电话")
                        return
                    }
                    // Already-uploaded images (load) come first in the list, followed by data, and
                    // a null list is simply skipped.
                    val imgs = arrayListOf<String>()
                    if (photo != null) {
                        if (photo!!.load != null) {
                            imgs.addAll(photo!!.load)
                        }
                    }
                    if (photo != null) {
                        if (photo!!.data != null) {
                            imgs.addAll(photo!!.data)
                        }
                    }
                    val edt_title2: EditText = findViewById(R.id.edt_title)
                    val btn_switch: SwitchButton = findViewById(R.id.btn_switch)
                    val edt_contact2: EditText = findViewById(R.id.edt_contact)
                    val edt_phone2: EditText = findViewById(R.id.edt_phone)
                    // The fields are read again from the views, so the values sent are the ones on
                    // screen at click time. The switch state goes as a Boolean.
                    presenter.editLoad(edt_title2.text.toString(), cover, imgs, btn_switch.isChecked, edt_contact2.text.toString(), edt_phone2.text.toString())
                }
            }
        }
    }

    /**
     * Called once from onCreate. It copies the bean into the form and seeds cover and photo so an
     * untouched form passes validation.
     */
    private fun showInfo(response: RecommendBean) { //编辑模式，初始化之前的数据
        val edt_title: EditText = findViewById(R.id.edt_title)
        edt_title.setText(response.title)
        GlideUtil.showBannerImage(this, response.cover, findViewById(R.id.iv_cover))
        // A null or empty image list leaves photo null, so submit then asks for detail images
        // until MarketPhotoActivity returns some.
        if (response.images != null && response.images.size != 0) {
            val tv_photo_type: TextView = findViewById(R.id.tv_photo_type)
            tv_photo_type.text = "已上传"
            if (photo == null) {
                photo = PhotoModel()
            }
            photo!!.load = response.images
        } else {
            val tv_photo_type: TextView = findViewById(R.id.tv_photo_type)
            tv_photo_type.text = "未上传"
        }
        val btn_switch: SwitchButton = findViewById(R.id.btn_switch)
        // Only is_banner equal to 1 turns the switch on, and any other value leaves it off.
        btn_switch.setChecked(response.is_banner==1)
        val edt_contact: EditText = findViewById(R.id.edt_contact)
        edt_contact.setText(response.username)
        val edt_phone: EditText = findViewById(R.id.edt_phone)
        edt_phone.setText(response.mobile)
        // Setting cover here lets the user submit without picking a new cover image.
        cover = response.cover
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored, so cancelling either picker keeps the current
        // cover and photo.
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // With maxSelectNum 1, the list normally holds one item. Only images[0] is used.
                val mList = PictureSelector.obtainMultipleResult(data)
                val images: MutableList<String> = ArrayList()
                for (i in mList.indices) {
                    val media = mList[i]
                    //压缩后的图片路径
                    val path = if (media.isCompressed) {
                        media.compressPath
                    } else if (media.isCut) {
                        media.cutPath
                    } else {
                        media.path
                    }
                    images.add(path)
                }
                // An empty selection leaves the previous cover and its preview in place.
                if (images.size != 0) {
                    cover = images[0]
                    GlideUtil.showImage(this, images[0], findViewById(R.id.iv_cover))
                }
            } else if (requestCode == request) {
                // A returned PhotoModel replaces the current one outright, including its load
                // list.
                if (data?.getParcelableExtra<PhotoModel>("model_info") != null) {
                    photo = data.getParcelableExtra("model_info")
                    // The label reads 未上传 only when both lists are present and empty. Returning
                    // early skips the clear below.
                    if (photo!!.data != null && photo!!.data.size == 0 && photo?.load != null && photo!!.load.size == 0) {
                        val tv_photo_type: TextView = findViewById(R.id.tv_photo_type)
                        tv_photo_type.text = "未上传"
                        return
                    } else {
                        val tv_photo_type: TextView = findViewById(R.id.tv_photo_type)
                        tv_photo_type.text = "已上传"
                    }
                    photo!!.load?.clear()
                } else {
                    val tv_photo_type: TextView = findViewById(R.id.tv_photo_type)
                    tv_photo_type.text = "未上传"
                }
            }
        }
    }


    /**
     * 打开图库选择
     */
    private fun choosePhoto() {
        // Opens the gallery for exactly one image with the camera allowed. The image is cropped at
        // 7:3 to match the cover view's height rule and compressed above 50 KB. The result is
        // delivered to onActivityResult under PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage()) //全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .theme(R.style.picture_default_style)
            .maxSelectNum(1) // 最大图片选择数量 int
            .minSelectNum(1) // 最小选择数量 int
            .imageSpanCount(4) // 每行显示个数 int
            .selectionMode(PictureConfig.SINGLE) // 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
            .previewImage(false) // 是否可预览图片 true or false
            .previewVideo(false) // 是否可预览视频 true or false
            .enablePreviewAudio(false) // 是否可播放音频 true or false
            .isCamera(true) // 是否显示拍照按钮 true or false
            .isZoomAnim(true) // 图片列表点击 缩放效果 默认true
            .enableCrop(true) // 是否裁剪 true or false
            .compress(true) // 是否压缩 true or false
            .synOrAsy(true) //同步true或异步false 压缩 默认同步
            .glideOverride(160, 160) // int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
            .withAspectRatio(7, 3) // int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
            .isGif(false) // 是否显示gif图片 true or false
            .freeStyleCropEnabled(true) // 裁剪框是否可拖拽 true or false
            .circleDimmedLayer(false) // 是否圆形裁剪 true or false
            .showCropFrame(false) // 是否显示裁剪矩形边框 圆形裁剪时建议设为false    true or false
            .showCropGrid(false) // 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
            .openClickSound(false) // 是否开启点击声音 true or false
            .minimumCompressSize(50) // 小于50kb的图片不压缩
            .imageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎，必传项
            .forResult(PictureConfig.CHOOSE_REQUEST) //结果回调onActivityResult code
    }

    /**
     * Callback from the presenter after editLoad succeeds. The caller receives RESULT_OK with a
     * state extra of 233, and this screen closes.
     */
    override fun apply() { //提交申请成功
        ToastUtil.getInstance().showShortToast("提交成功!")
        val intent = Intent()
        intent.putExtra("state", 233)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
