/*
 * Lets the user build an ordered list of image paths, starting from any list the caller passes in,
 * then adding gallery or camera images, reordering them with up and down controls and viewing them
 * in a pager, before returning the list as an activity result. The adapter's data list is the one
 * working state. initView seeds it from the incoming PhotoModel. onActivityResult either appends
 * picked paths or replaces the list with the one the pager returns. onItemChildClick swaps
 * neighbours in place. The commit button copies the list into the model and returns it under the
 * same extra key it was read from.
 */
package com.pellalio.parknail.ui.activity.service

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.pellalio.baselib.util.ToastUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.adapter.MarketPhotoAdapter
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.model.ImagePagerModel
import com.pellalio.parknail.model.PhotoModel
import com.pellalio.parknail.presenter.MarketPhotoPresenter
import com.pellalio.parknail.ui.activity.PageActivity
import com.pellalio.parknail.utils.ConstantIntent
import com.pellalio.parknail.utils.GlideEngine
import com.pellalio.parknail.view.MarketPhotoView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia

class MarketPhotoActivity : BaseActivity<MarketPhotoPresenter>(), MarketPhotoView, View.OnClickListener, OnItemClickListener, OnItemChildClickListener {
    /**
     * Created in initView; initListener dereferences it with !!, so initView must run first, as
     * onCreate does.
     */
    private var adapter: MarketPhotoAdapter? = null
    /**
     * Holds the incoming model, so that commit sends the same object back with only its data
     * replaced; commit creates a new one if the caller passed none.
     */
    private var model: PhotoModel? = null
    private var selectList: MutableList<LocalMedia>? = ArrayList()

    override fun createPresenter(): MarketPhotoPresenter {
        return MarketPhotoPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_market_photo)
        initView()
        initListener()
    }

    private fun initView() {
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "推介详情图"
        adapter = MarketPhotoAdapter()
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycler).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recycler).adapter = adapter

        // Runs only when the caller supplied a model; otherwise the list starts empty.
        if (intent.getParcelableExtra<PhotoModel>("model_info") != null) {
            model = intent.getParcelableExtra<PhotoModel>("model_info")
            val photoList = mutableListOf<String>()
            // Entries from load come before entries from data, so load [a, b] and data [c] display
            // as a, b, c.
            if (model?.load != null && model!!.load.isNotEmpty()) {
                photoList.addAll(model!!.load)
            }
            if (model?.data != null) {
                photoList.addAll(model!!.data)
            }
            adapter?.setList(photoList)
            selectList = model?.selectList
            adapter?.notifyDataSetChanged()
        }
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.back_iv).setOnClickListener(this)
        findViewById<Button>(R.id.btn_add).setOnClickListener(this)
        findViewById<Button>(R.id.btn_commit).setOnClickListener(this)
        adapter?.setOnItemClickListener(this)
        adapter!!.setOnItemChildClickListener(this)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.back_iv -> {
                finish()
            }
            R.id.btn_add -> {
                choosePhoto()
            }
            R.id.btn_commit -> {
                // With no images in the list, commit shows a toast and returns early, so no result
                // is sent.
                if (adapter?.data != null && adapter?.data!!.size == 0) {
                    ToastUtil.getInstance().showShortToast("请至少上传一张图片")
                    return
                }
                if (model == null) {
                    model = PhotoModel()
                }
                // The adapter list is stored in its current on-screen order, including any up or
                // down moves.
                model?.data = adapter!!.data
                setResult(RESULT_OK, Intent().putExtra("model_info", model))
                finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Each picked item gives one path. The compressed path is preferred, then the cut
                // path, then the original. With compression on and crop off in choosePhoto, files
                // under the 50 KB threshold keep their original path.
                PictureConfig.CHOOSE_REQUEST -> {
                    //相册或者拍照后的回调
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    val paths = mutableListOf<String>()
                    for (i in selectList.indices) {
                        var path = selectList[i].path
                        if (selectList[i].isCompressed) {
                            path = selectList[i].compressPath
                        } else if (selectList[i].isCut) {
                            path = selectList[i].cutPath
                        }
                        paths.add(path)
                    }
                    // New paths are appended after the existing entries, and an empty pick leaves
                    // the list untouched.
                    if (paths.size != 0) {
                        adapter!!.addData(paths)
                        adapter!!.notifyDataSetChanged()
                    }
                }
                // The list the pager returns replaces the whole current list, so its order and
                // contents are what the user sees afterwards.
                ConstantIntent.ACTIVITY_BASE_REQUEST -> {
                    if (data?.getParcelableExtra<ImagePagerModel>("model_info") != null) {
                        val model = data.getParcelableExtra<ImagePagerModel>("model_info")
                        adapter?.setList(model!!.imageList)
                    }
                }
            }
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The tapped url is read before any swap, so it can be written into the neighbour's slot
        // afterwards. For example, [a, b, c] with up tapped at position 2 becomes [a, c, b], and
        // only rows 1 and 2 are redrawn.
        val url: String = this.adapter!!.data[position]
        when (view.id) {
            R.id.iv_up -> { //向前
                // The first row has no row above it, so up does nothing.
                if (position == 0) {
                    return
                }
                this.adapter!!.data[position] = this.adapter!!.data[position - 1]
                this.adapter!!.data[position - 1] = url
                adapter.notifyItemChanged(position)
                adapter.notifyItemChanged(position - 1)
            }
            R.id.iv_down -> { //向后
                // The last row has no row below it, so down does nothing.
                if (position == adapter.data.size - 1) {
                    return
                }
                this.adapter!!.data[position] = this.adapter!!.data[position + 1]
                this.adapter!!.data[position + 1] = url
                adapter.notifyItemChanged(position)
                adapter.notifyItemChanged(position + 1)
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter is MarketPhotoAdapter) {
            // The pager opens at the tapped position and gets the current list; its result is
            // handled under request code ACTIVITY_BASE_REQUEST.
            val model = ImagePagerModel()
            model.position = position
            model.imageList = adapter.data
            startActivityForResult(Intent(this, PageActivity::class.java)
                    .putExtra("model_info", model),
                    ConstantIntent.ACTIVITY_BASE_REQUEST)
        }
    }

    /**
     * Opens the image-only gallery with the camera option shown, multiple selection of 1 to 16
     * items, and compression on. The picked items come back to onActivityResult under
     * CHOOSE_REQUEST.
     */
    private fun choosePhoto() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(R.style.picture_default_style)
                .maxSelectNum(16)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                .previewImage(false)// 是否可预览图片
                .previewVideo(false)// 是否可预览视频
                .enablePreviewAudio(false) //是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(false)// 是否裁剪
                .compress(true)// 是否压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(7, 3)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(false)// 是否显示裁剪矩形边框
                .showCropGrid(false)// 是否显示裁剪矩形网格
                .openClickSound(false)// 是否开启点击声音
                .minimumCompressSize(50)// 小于50kb的图片不压缩
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
                .forResult(PictureConfig.CHOOSE_REQUEST)
    }
}
