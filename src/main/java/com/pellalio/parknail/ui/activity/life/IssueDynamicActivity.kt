/*
 * Lets the user compose a post with text and up to nine photos, shown in a three-column grid whose
 * last cell is a "0" placeholder that opens the gallery picker. Picker results arrive in
 * onActivityResult under PictureConfig.CHOOSE_REQUEST and replace the grid. Tapping a photo sends
 * the photo list and tapped position to PageActivity under requestCode, and the model it returns
 * replaces the grid and trims selectList to the paths still present. The picker and the viewer
 * share selectList, so the picker reopens with the current selection. Commit passes the text and
 * photo paths to IssuePresenter, which calls publish back to return RESULT_OK with state 202.
 */
package com.pellalio.parknail.ui.activity.life

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.pellalio.baselib.util.ToastUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.adapter.PhotoListAdapter
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.model.ImagePagerModel
import com.pellalio.parknail.presenter.IssuePresenter
import com.pellalio.parknail.ui.activity.PageActivity
import com.pellalio.parknail.utils.GlideEngine
import com.pellalio.parknail.view.IssueView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.android.synthetic.main.activity_issue.*

class IssueDynamicActivity:BaseActivity<IssuePresenter>(),IssueView,OnItemChildClickListener {

    private var adapter: PhotoListAdapter? = null
    // The picker's own selections. They are handed back to it through selectionMedia so reopening
    // keeps earlier picks, and they are pruned whenever the viewer returns a shorter list.
    private var selectList:MutableList<LocalMedia> = mutableListOf()
    // Carries the image list and tapped position to PageActivity and back, both ways under the
    // "model_info" extra.
    private var model = ImagePagerModel()
    // Tells the viewer's result apart from the picker's PictureConfig.CHOOSE_REQUEST in
    // onActivityResult.
    private val requestCode = 558
    override fun createPresenter(): IssuePresenter {
        return IssuePresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_issue)
        // Asks for camera and storage up front because the picker shows a camera button
        // (isCamera(true)) and reads local images.
        requestPermission(
            arrayOf(Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE),"取消将无法拍照!")
        initView()
        initListener()
    }


    private fun initView(){
        adapter = PhotoListAdapter(false)
        recycler.layoutManager = GridLayoutManager(this, 3)
        recycler.adapter = adapter

        // Seeds an empty grid with the single "0" add tile so there is always something to tap.
        if (adapter?.data == null || adapter!!.data.size == 0) {
            adapter!!.addData("0")
        }
    }

    private fun initListener() {
        adapter?.setOnItemChildClickListener(this)
        tv_cancel.setOnClickListener(this)
        tv_commit.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        val id = v.id
        when (id) {
            R.id.tv_cancel -> {
                finish()
            }
            R.id.tv_commit -> {
                //上传动态
                // The "0" add tile is no photo, so an empty post is caught by upload's check.
                presenter.upload(edt_commit.text.toString(),adapter?.data?.filterIsInstance<String>()?.filter { it != "0" }?.toMutableList())
            }
        }
    }
    /**
     *  发布成功
     */
    override fun publish() {
        ToastUtil.getInstance().showSuccessToast("发布成功!")
        val intent = Intent()
        intent.putExtra("state", 202)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //图片选择结果回调
        if(resultCode == RESULT_OK){
            if(requestCode == PictureConfig.CHOOSE_REQUEST){
                // 图片选择结果回调
                selectList = PictureSelector.obtainMultipleResult(data)
                //选择压缩后的图片
                val previewImages: MutableList<String> = ArrayList()
                for (media in selectList) {
                    // Prefers the compressed file, then the cropped one, then the original. Images
                    // under the picker's 200 KB threshold are not compressed and fall through to
                    // path.
                    val p: String = if (media.isCompressed) {
                        media.compressPath
                    } else if (media.isCut) {
                        media.cutPath
                    } else {
                        media.path
                    }
                    previewImages.add(p)
                }
                //选中的图片有值
                if(previewImages.size != 0){
                    // setList replaces the whole grid, including the old add tile, which is why
                    // the tile is appended again below.
                    adapter!!.setList(previewImages)
                }
                //当不满9张 要显示选择框
                if(previewImages.size != 9){
                    // For example, 4 picks give 4 photos plus the tile, 5 cells in all. 9 picks,
                    // the picker's maximum, leave no tile.
                    adapter!!.addData("0")
                }
            }else if(requestCode == this.requestCode){ //点大图状态的确认回调
                // The viewer may have removed photos, so its returned model is taken as the new
                // truth for the grid.
                val parcelableExtra = data?.getParcelableExtra<ImagePagerModel>("model_info")
                if(parcelableExtra != null){
                    model = parcelableExtra
                    adapter!!.setList(model.imageList)
                    //过滤
                    val resultSelect: MutableList<LocalMedia> = mutableListOf()
                    // Keeps only those LocalMedia whose resolved path still appears in the
                    // returned list. For example, 5 picks with 2 deleted in the viewer leave 3, so
                    // the picker's preselection matches the grid.
                    selectList.forEach { select->
                        val p: String? = if (select.isCompressed) {
                            select.compressPath
                        } else if (select.isCut) {
                            select.cutPath
                        } else {
                            select.path
                        }
                        model.imageList.forEach {
                            if(p == it){
                                resultSelect.add(select)
                            }
                        }
                    }
                    selectList = mutableListOf()
                    selectList.addAll(resultSelect)
                    if(model.imageList.size != 9){
                        adapter!!.addData("0")
                    }
                    // Redraws after the tile append so the grid shows the final list in one pass.
                    adapter!!.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Reads the activity's own grid data rather than the callback's adapter parameter.
        if(this.adapter!!.data[position] == "0"){//点的是选择框
           choosePhoto()
        }else{
            //点击某张图片
            model.imageList = adapter.data.filter { item-> item is String } as MutableList<String>
            // The grid index is used directly because the add tile, when present, is always last.
            // Removing it below leaves the earlier indices unchanged.
            model.position = position
            // remove drops the first "0" entry, so the viewer receives photo paths only.
            model.imageList.remove("0")
            startActivityForResult(Intent(this,PageActivity::class.java).putExtra("model_info",model),requestCode)
        }
    }

    // Opens a multi-select image gallery capped at 9 with compression on and cropping off,
    // preselecting selectList. Its result replaces the grid rather than adding to it.
    private fun choosePhoto() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .theme(R.style.picture_default_style)//主题样式设置 具体参考 values/styles
            .maxSelectNum(9)// 最大图片选择数量
            .minSelectNum(1)// 最小选择数量
            .imageSpanCount(4)// 每行显示个数
            .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
            .previewImage(false)// 是否可预览图片
            .previewVideo(false)// 是否可预览视频
            .enablePreviewAudio(false) // 是否可播放音频
            .isCamera(true)// 是否显示拍照按钮
            .isZoomAnim(true)// 图片列表点击 缩放效果
            .enableCrop(false)// 是否裁剪
            .compress(true)// 是否压缩
            .synOrAsy(true)//同步true或异步false 压缩
            .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
            .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
            .isGif(false)// 是否显示gif图片
            .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
            .circleDimmedLayer(false)// 是否圆形裁剪
            .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
            .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
            .openClickSound(false)// 是否开启点击声音
            .selectionMedia(selectList)// 是否传入已选图片
            .minimumCompressSize(200)// 小于200kb的图片不压缩
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(PictureConfig.CHOOSE_REQUEST) //结果回调onActivityResult code
    }
}
