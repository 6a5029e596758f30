/*
 * Edits the signed-in user's company profile: avatar, header image, nickname, company contact
 * fields and a horizontal strip of company photos, all first filled from the stored user info.
 * Taps open a source dialog or the picture selector, and each pick returns through
 * onActivityResult under its own request code: 3 for the avatar, 233 for the header and 188 for
 * extra photos. Saving gives the text fields, the avatar path, the server photos and the newly
 * picked photo paths to the presenter. The presenter's edit callback then calls update, which
 * refills every field and rebuilds the photo strip from the returned data.
 */
package com.pellalio.parknail.ui.activity.mine

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.pellalio.baselib.bean.UserBean
import com.pellalio.baselib.common.UserConfig
import com.pellalio.baselib.util.GlideUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.adapter.PhotoEditAdapter
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.presenter.EnterpriseEditPresenter
import com.pellalio.parknail.utils.ConstantIntent
import com.pellalio.parknail.utils.DialogUtils
import com.pellalio.parknail.utils.GlideEngine
import com.pellalio.parknail.view.EnterpriseEditView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.android.synthetic.main.activity_enterprise_edit.*

class EnterpriseEditActivity : BaseActivity<EnterpriseEditPresenter>(),
    EnterpriseEditView, OnItemClickListener {

    // Holds the latest multi-pick result. choosePhotoAdd passes it back through selectionData so
    // those images open already checked, and update clears it.
    private var selectList: MutableList<LocalMedia> = mutableListOf() // 图片选择结果对象
    // Starts as the stored avatar URL and becomes a local file path after a request-3 pick. Save
    // sends whichever value it holds.
    private var avatar: String = UserConfig.getUserInfo().avatar  //头像
    // The photos already on the server. Save uses it to tell existing adapter items from newly
    // picked ones, and request 188 rebuilds the strip from it.
    private var loadPhoto: MutableList<String>? = UserConfig.getUserInfo().company?.images
    private var adapter: PhotoEditAdapter? = null

    override fun createPresenter(): EnterpriseEditPresenter {
        return EnterpriseEditPresenter(this)
    }

    // initView must run before update, because update writes through the adapter that initView
    // creates.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enterprise_edit)
        initView()
        initListener()
        update(UserConfig.getUserInfo())
    }


    private fun initView() {
        tv_title.text = "编辑资料"
        tv_next.text = "保存"
        // On API 23 and up the ContextCompat lookup is used. Older devices use the resources
        // getter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tv_next.setTextColor(ContextCompat.getColor(this, R.color.colorPromptBlue))
        } else {
            tv_next.setTextColor(resources.getColor(R.color.colorPromptBlue))
        }

        adapter = PhotoEditAdapter()
        // A horizontal strip with vertical scrolling turned off, so vertical gestures do not
        // scroll the list.
        recycler.layoutManager = object : LinearLayoutManager(this, RecyclerView.HORIZONTAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        recycler.adapter = adapter

        // The "0" string is a placeholder cell that always sits at index 0. onItemClick and the
        // save filter both look for this exact value.
        val list = arrayListOf("0")
        adapter?.setNewInstance(list)
        if (loadPhoto != null) {
            adapter?.addData(loadPhoto!!)
        }
        adapter?.notifyDataSetChanged()
    }

    private fun initListener() {
        // The ?. calls on bar_header and bar_car_no skip the listener when that view is null in
        // the inflated layout.
        back_iv.setOnClickListener(this)
        tv_next.setOnClickListener(this)
        bar_avatar.setOnClickListener(this)
        bar_header?.setOnClickListener(this)
        bar_car_no?.setOnClickListener(this)

        adapter?.setOnItemClickListener(this)
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.bar_avatar -> {
                // Dialog index 0 opens the camera and 1 opens the gallery. Both use the default
                // request code 3, so the result updates the avatar.
                DialogUtils.getInstance().pictureType(this, object : DialogUtils.OnStateCall {
                    override fun onClick(i: Int) {
                        if (i == 0) {
                            chooseCamera()
                        } else if (i == 1) {
                            choosePhoto()
                        }
                    }
                }).show()
            }
            R.id.back_iv -> {
                this.finish()
            }
            R.id.bar_header -> {
                // Same dialog, but request code 233 sends the result to the header upload branch
                // instead of the avatar.
                DialogUtils.getInstance().pictureType(this, object : DialogUtils.OnStateCall {
                    override fun onClick(i: Int) {
                        if (i == 0) {
                            chooseCamera(233)
                        } else if (i == 1) {
                            choosePhoto(233)
                        }
                    }
                }).show()
            }
            R.id.bar_car_no -> {
                // The result comes back as ACTIVITY_BASE_REQUEST, and that branch reloads the car
                // number from UserConfig.
                startActivityForResult(
                    Intent(this, AlterNameActivity::class.java)
                        .putExtra("type", "number"), ConstantIntent.ACTIVITY_BASE_REQUEST
                )
            }
            R.id.tv_next -> {

                // Collects new photos: each adapter item that is not the placeholder and does not
                // match any loadPhoto entry. Example: data ["0","a","b","/x.jpg"] with loadPhoto
                // ["a","b"] gives ["/x.jpg"]. If loadPhoto is null, every non-placeholder item
                // counts as new.
                val list = mutableListOf<String>()
                adapter?.data?.forEach { item ->
                    if (item != "0") {
                        var isHave = true
                        loadPhoto?.forEach { l ->
                            if (l == item) {
                                isHave = false
                            }
                        }
                        if (isHave) {
                            list.add(item)
                        }
                    }
                }
                // Existing server photos and new local paths are passed as separate lists. The
                // presenter later reports back through edit(response).
                presenter.edit(
                    edt_name.text.toString(),
                    avatar,
                    edt_username.text.toString(),
                    loadPhoto,
                    list,
                    edt_phone.text.toString(),
                    edt_email.text.toString(),
                    edt_website.text.toString()
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or child screen returns a code other than RESULT_OK, so nothing
        // changes.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                3 -> {// 结果回调
                    // Picks one path per item in priority order: compressed, then cropped, then
                    // original. An item that is both compressed and cropped gives its
                    // compressPath.
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    val pathList = mutableListOf<String>()
                    selectList.forEach {
                        when {
                            it.isCompressed -> {
                                // 压缩
                                pathList.add(it.compressPath)
                            }
                            it.isCut -> {
                                // 裁剪
                                pathList.add(it.cutPath)
                            }
                            else -> {
                                // 原图
                                pathList.add(it.path)
                            }
                        }
                    }
                    // Only the first path is used. It is shown at once, but it reaches the server
                    // only when the user saves.
                    if (pathList.isNotEmpty()) {
                        avatar = pathList[0]
                        GlideUtil.showImage(this, pathList[0], iv_avatar)
                    }
                }
                188 -> {// 结果回调
                    // Assigns the field rather than a local, so the next choosePhotoAdd opens with
                    // these images preselected.
                    selectList = PictureSelector.obtainMultipleResult(data)
                    val pathList = mutableListOf<String>()
                    selectList.forEach {
                        when {
                            it.isCompressed -> {
                                // 压缩
                                pathList.add(it.compressPath)
                            }
                            it.isCut -> {
                                // 裁剪
                                pathList.add(it.cutPath)
                            }
                            else -> {
                                // 原图
                                pathList.add(it.path)
                            }
                        }
                    }
                    // Rebuilds the strip as placeholder, then server photos, then this pick.
                    // Example: loadPhoto ["a"] plus picks [p1,p2] gives ["0","a",p1,p2]. Picks
                    // from an earlier 188 result are replaced, not appended.
                    val list = mutableListOf("0")
                    if (loadPhoto != null) {
                        list.addAll(loadPhoto!!)
                    }
                    list.addAll(pathList)
                    adapter?.setList(list)
                    adapter?.notifyDataSetChanged()
                }
                // Unlike the avatar, the header is uploaded right away through alterHeader. The
                // image view changes only when the callback returns a path.
                233 -> {// 结果回调
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    val pathList = mutableListOf<String>()
                    selectList.forEach {
                        when {
                            it.isCompressed -> {
                                // 压缩
                                pathList.add(it.compressPath)
                            }
                            it.isCut -> {
                                // 裁剪
                                pathList.add(it.cutPath)
                            }
                            else -> {
                                // 原图
                                pathList.add(it.path)
                            }
                        }
                    }
                    if (pathList.isNotEmpty()) {
                        presenter.alterHeader(pathList[0]) { path ->
                            GlideUtil.showAvatar(
                                this,
                                path,
                                iv_header
                            )
                        }
                    }
                }

                // Reads the car number from UserConfig, not from the Intent. findViewById may
                // return null if the layout has no such view.
                ConstantIntent.ACTIVITY_BASE_REQUEST -> { //刷新数字牌号
                    val v = findViewById<TextView>(R.id.tv_car_no)
                    if (v != null) {
                        v.text = UserConfig.getUserInfo()?.car_no
                    }
                }

            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Only the placeholder cell reacts. Taps on real photos do nothing.
        if (adapter.data[position] == "0") {
            choosePhotoAdd()
        }
    }

    // Used both at start-up and after a save, so it overwrites any unsaved text edits in the
    // fields.
    private fun update(response: UserBean) {
        GlideUtil.showAvatar(this, response.avatar, iv_avatar)
        GlideUtil.showAvatar(this, response.head_license, iv_header)

        edt_username.setText(response.nickname)


        val v = findViewById<TextView>(R.id.tv_car_no)
        if (v != null) {
            v.text = response.car_no
        }

        edt_name.setText(response.company?.username)
        edt_phone.setText(response.company?.mobile)
        edt_email.setText(response.company?.email)
        edt_website.setText(response.company?.company_url)

        // Refreshes the server-photo list so the next save's new-photo filter compares against the
        // latest response.
        loadPhoto = response.company?.images
        // This resets the grid to the placeholder plus server images. Any local picks not yet
        // saved are dropped from the adapter and from selectList.
        selectList = mutableListOf()
        val list = arrayListOf("0")
        adapter?.setNewInstance(list)
        if (loadPhoto != null) {
            adapter?.addData(loadPhoto!!)
        }
        adapter?.notifyDataSetChanged()
    }


    // Presenter callback after a save. It repaints the screen from the returned user data.
    override fun edit(response: UserBean) {
        update(response)
    }

    /**
     * app添加照片，上传多个
     */
    private fun choosePhotoAdd() {
        // Multi-select gallery with compression. maxSelectNum caps a single pick at 9 and does not
        // count the server photos already in the strip. Results arrive as request 188.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .theme(R.style.picture_default_style) // 主题样式设置
            .maxSelectNum(9) // 最大图片选择数量
            .minSelectNum(1) // 最小选择数量
            .imageSpanCount(4) // 每行显示个数
            .selectionMode(PictureConfig.MULTIPLE) // 多选 or 单选
            .isCamera(true) // 是否显示拍照按钮
            .isZoomAnim(true) // 图片列表点击 缩放效果 默认true
            .isCompress(true) // 是否压缩
            .synOrAsy(true) //同步true或异步false 压缩 默认同步
            .withAspectRatio(1, 1) // 裁剪比例 如：16:9 3:2 3:4 1:1 可自定义
            .isGif(false) // 是否显示gif图片
            .freeStyleCropEnabled(true) // 裁剪框是否可拖拽
            .circleDimmedLayer(false) // 是否圆形裁剪
            .showCropFrame(false) // 是否显示裁剪矩形边框 圆形裁剪时建议设为false
            .showCropGrid(false) // 是否显示裁剪矩形网格 圆形裁剪时建议设为false
            .selectionData(selectList) // 是否传入已选图片
            .minimumCompressSize(128) // 小于128kb的图片不压缩
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(188) // 结果回调onActivityResult code
    }

    /**
     * 从相册选择图片或拍照
     */
    private fun choosePhoto(result: Int = 3) {
        // Single-image gallery pick with a 1:1 crop. The request code defaults to 3 (avatar), and
        // the header path passes 233.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage()) // 全部 PictureMimeType.ofAll() 、图片 PictureMimeType.ofImage() 、视频 PictureMimeType.ofVideo() 、音频 PictureMimeType.ofAudio()
            .theme(R.style.picture_default_style) // 主题样式设置
            .maxSelectNum(1) // 最大图片选择数量
            .minSelectNum(1) // 最小选择数量
            .imageSpanCount(4) // 每行显示个数
            .selectionMode(PictureConfig.SINGLE) // 多选 or 单选
            .previewImage(false) // 是否可预览图片
            .previewVideo(false) // 是否可预览视频
            .enablePreviewAudio(false) // 是否可播放音频
            .isCamera(true) // 是否显示拍照按钮
            .isZoomAnim(true) // 图片列表点击 缩放效果 默认true
            .enableCrop(true)// 是否裁剪
            .compress(true) // 是否压缩
            .synOrAsy(true) //同步true或异步false 压缩 默认同步
            .glideOverride(160, 160) // glide 加载宽高，越小图片列表越模糊，忽略压缩图片的大小
            .withAspectRatio(1, 1) // 裁剪比例 如：16:9 3:2 3:4 1:1 可自定义
            .isGif(false) // 是否显示gif图片
            .freeStyleCropEnabled(true) // 裁剪框是否可拖拽
            .circleDimmedLayer(false) // 是否圆形裁剪
            .showCropFrame(false) // 是否显示裁剪矩形边框 圆形裁剪时建议设为false
            .showCropGrid(false) // 是否显示裁剪矩形网格 圆形裁剪时建议设为false
            .openClickSound(false) // 是否开启点击声音
            .minimumCompressSize(300) // 小于300kb的图片不压缩
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(result) // 结果回调onActivityResult code
    }

    /**
     * 拍照
     */
    private fun chooseCamera(result: Int = 3) {
        // Opens the camera directly with the same single-image, 1:1 crop settings and the same
        // request-code default as choosePhoto.
        PictureSelector.create(this)
            .openCamera(PictureMimeType.ofImage()) // 全部 PictureMimeType.ofAll() 、图片 PictureMimeType.ofImage() 、视频 PictureMimeType.ofVideo() 、音频 PictureMimeType.ofAudio()
            .theme(R.style.picture_default_style) // 主题样式设置
            .maxSelectNum(1) // 最大图片选择数量
            .minSelectNum(1) // 最小选择数量
            .imageSpanCount(4) // 每行显示个数
            .selectionMode(PictureConfig.SINGLE) // 多选 or 单选
            .previewImage(false) // 是否可预览图片
            .previewVideo(false) // 是否可预览视频
            .enablePreviewAudio(false) // 是否可播放音频
            .isCamera(true) // 是否显示拍照按钮
            .isZoomAnim(true) // 图片列表点击 缩放效果 默认true
            .enableCrop(true)// 是否裁剪
            .compress(true) // 是否压缩
            .synOrAsy(true) //同步true或异步false 压缩 默认同步
            .glideOverride(160, 160) // glide 加载宽高，越小图片列表越模糊，忽略压缩图片的大小
            .withAspectRatio(1, 1) // 裁剪比例 如：16:9 3:2 3:4 1:1 可自定义
            .isGif(false) // 是否显示gif图片
            .freeStyleCropEnabled(true) // 裁剪框是否可拖拽
            .circleDimmedLayer(false) // 是否圆形裁剪
            .showCropFrame(false) // 是否显示裁剪矩形边框 圆形裁剪时建议设为false
            .showCropGrid(false) // 是否显示裁剪矩形网格 圆形裁剪时建议设为false
            .openClickSound(false) // 是否开启点击声音
            .minimumCompressSize(300) // 小于300kb的图片不压缩
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(result) // 结果回调onActivityResult code
    }
}
