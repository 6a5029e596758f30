/*
 * Shows one device's patrol screen: it reads a HistoryPatrol passed in the intent, fills in the
 * device details and the last inspection (status, remark, photos, inspector, time), and collects a
 * new inspection result. A radio group sets onDeviceState. A fault report needs a description and
 * at least one photo, and a device with is_new == 1 also needs a name, address, start date and
 * validity before onSubmit hands everything to PatrolPresenter.submit. Photos live in adapterPic,
 * whose "0" entry is an add-photo placeholder; tapping it opens the picker, and the picker's
 * result rebuilds both the list and selectList. onCreate must load the model before initView
 * builds the adapters, and initListener must run after initView.
 */
package com.pellalio.parknail.ui.activity.service

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.pellalio.baselib.util.ToastUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.adapter.PhotoListAdapter
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.model.HistoryPatrol
import com.pellalio.parknail.presenter.PatrolPresenter
import com.pellalio.parknail.utils.DialogUtils
import com.pellalio.parknail.utils.GlideEngine
import com.pellalio.parknail.view.PatrolView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener

/**
 * 巡检页面
 */
class PatrolActivity : BaseActivity<PatrolPresenter>(), PatrolView, OnItemChildClickListener {

    /**
     * Gives BaseActivity a PatrolPresenter built with this activity as its view; onSubmit reaches
     * it through the inherited presenter property.
     */
    override fun createPresenter(): PatrolPresenter = PatrolPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_patrol)

        // Camera and storage permissions are requested at start because the photo picker can take
        // pictures and reads the gallery.
        requestPermission(
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ), "error"
        )

        // The model must be loaded before initView and onSubmit read it. It stays null when the
        // extra is missing or of another type; then the device fields stay blank, the
        // last-inspection bar is hidden and the display rows are used.
        onLazyModel = initData()
        // initView creates both photo adapters, so initListener has to run after it; otherwise its
        // listener calls would find null adapters and do nothing.
        initView()
        initListener()
    }

    /**
     * 页面数据展示
     */
    private fun initView() {
        // Each lookup uses ?.run, so a view missing from the layout is skipped instead of
        // throwing.
        findViewById<TextView>(R.id.tv_title)?.run {
            text = "巡检"
        }
        findViewById<TextView>(R.id.tv_device_code)?.run {
            text = onLazyModel?.code
        }
        findViewById<TextView>(R.id.tv_device_name)?.run {
            text = onLazyModel?.name
        }
        findViewById<TextView>(R.id.tv_device_address)?.run {
            text = onLazyModel?.address
        }
        findViewById<TextView>(R.id.tv_device_from)?.run {
            text = onLazyModel?.belong_comp
        }
        // The history photo grid has three columns with both scroll directions turned off, so the
        // RecyclerView lays out every item within the page instead of scrolling by itself.
        findViewById<RecyclerView>(R.id.recycler_lazy)?.run {
            layoutManager = object : GridLayoutManager(this@PatrolActivity, 3) {
                override fun canScrollHorizontally(): Boolean {
                    return false
                }
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        }
        // The last-inspection bar is shown only when the model has a last_check; otherwise it is
        // hidden and the adapter field stays null.
        findViewById<LinearLayout>(R.id.bar_lazy)?.let { layout ->
            if (onLazyModel?.last_check != null) {
                layout.visibility = View.VISIBLE

                onLazyModel?.last_check?.let {
                    // Status 1 means normal; any other value, 0 included, is shown as a fault.
                    // tv_state is enabled for normal and disabled for fault.
                    if (it.status == 1) {
                        findViewById<TextView>(R.id.tv_state)?.run {
                            text = "正常"
                        }
                        findViewById<TextView>(R.id.tv_state)?.run {
                            isEnabled = true
                        }
                    } else {
                        findViewById<TextView>(R.id.tv_state)?.run {
                            text = "故障"
                        }
                        findViewById<TextView>(R.id.tv_state)?.run {
                            isEnabled = false
                        }
                    }
                    findViewById<TextView>(R.id.tv_lazy_remark)?.run {
                        text = it.break_info
                    }
                    // break_img holds image references joined by ';', so "a.jpg;b.jpg" becomes two
                    // entries in a PhotoListAdapter that is created here and attached to
                    // recycler_lazy.
                    it.break_img?.let { img ->
                        val list = img.split(';')
                        if (list.isNotEmpty()) {
                            adapter = PhotoListAdapter()
                            adapter?.run {
                                // Clearing first means the list holds exactly the split entries.
                                data.clear()
                            }
                            adapter?.addData(list)
                            findViewById<RecyclerView>(R.id.recycler_lazy)?.run {
                                adapter = this@PatrolActivity.adapter
                            }
                        }
                    }
                    findViewById<TextView>(R.id.tv_lazy_patrol_user)?.run {
                        text = it.check_man
                    }
                    findViewById<TextView>(R.id.tv_lazy_patrol_time)?.run {
                        text = it.check_time
                    }
                }
            } else {
                layout.visibility = View.GONE
            }
        }
        // The new-inspection grid uses PhotoListAdapter(true) and starts with a single "0" entry
        // that acts as the add-photo placeholder. onItemChildClick opens the picker when it is
        // tapped, and the fault check in onClick treats a size of 1 as "no photos".
        adapterPic = PhotoListAdapter(true)
        findViewById<RecyclerView>(R.id.recycler)?.run {
            layoutManager = object : GridLayoutManager(this@PatrolActivity, 3) {
                override fun canScrollHorizontally(): Boolean {
                    return false
                }

                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        }
        findViewById<RecyclerView>(R.id.recycler)?.run {
            adapter = adapterPic
        }
        adapterPic?.addData("0")

        // is_new == 1 swaps the name and address display rows for input rows and shows the
        // start-date and validity rows. Any other value, null included, shows the display rows and
        // hides both date rows. onClick validates these inputs only in the is_new case.
        if (onLazyModel?.is_new == 1){
            findViewById<LinearLayout>(R.id.bar_name_display)?.run {
                visibility = View.GONE
            }
            findViewById<LinearLayout>(R.id.bar_name_input)?.run {
                visibility = View.VISIBLE
            }
            findViewById<LinearLayout>(R.id.bar_address_display)?.run {
                visibility = View.GONE
            }
            findViewById<LinearLayout>(R.id.bar_address_input)?.run {
                visibility = View.VISIBLE
            }
            findViewById<LinearLayout>(R.id.bar_start_using_display)?.run {
                visibility = View.VISIBLE
            }
            findViewById<LinearLayout>(R.id.bar_end_using_input)?.run {
                visibility = View.VISIBLE
            }
        } else {
            findViewById<LinearLayout>(R.id.bar_name_display)?.run {
                visibility = View.VISIBLE
            }
            findViewById<LinearLayout>(R.id.bar_name_input)?.run {
                visibility = View.GONE
            }
            findViewById<LinearLayout>(R.id.bar_address_display)?.run {
                visibility = View.VISIBLE
            }
            findViewById<LinearLayout>(R.id.bar_address_input)?.run {
                visibility = View.GONE
            }
            findViewById<LinearLayout>(R.id.bar_start_using_display)?.run {
                visibility = View.GONE
            }
            findViewById<LinearLayout>(R.id.bar_end_using_input)?.run {
                visibility = View.GONE
            }
        }
    }

    /**
     * 页面监听
     */
    private fun initListener() {
        findViewById<ImageView>(R.id.back_iv)?.setOnClickListener(this@PatrolActivity)
        findViewById<Button>(R.id.btn_create)?.setOnClickListener(this@PatrolActivity)
        // Tapping the start-date row opens a date dialog in onClick.
        findViewById<LinearLayout>(R.id.bar_start_using_display)?.setOnClickListener(this@PatrolActivity)
        // Any checked button other than btn_error counts as normal, so onDeviceState stays true
        // until btn_error is chosen.
        findViewById<RadioGroup>(R.id.bar_check)?.setOnCheckedChangeListener { group, i ->
            onDeviceState = i != R.id.btn_error
        }
        // Both adapters share onItemChildClick. adapter is null when there was no history photo
        // list, and then this call is skipped.
        adapter?.setOnItemChildClickListener(this@PatrolActivity)
        adapterPic?.setOnItemChildClickListener(this@PatrolActivity)
    }

    /**
     * 数据初始化
     */
    private var onLazyModel: HistoryPatrol? = null
    /**
     * Returns the serialized HistoryPatrol stored under "model_info", or null when the extra is
     * absent or is not a HistoryPatrol.
     */
    private fun initData(): HistoryPatrol? {
        val any = intent.getSerializableExtra("model_info")
        return if (any is HistoryPatrol) {
            any
        } else {
            null
        }
    }



    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.back_iv -> {
                finish()
            }

            // A normal report needs no description or photo. Only a new device adds the four
            // required fields, checked in order so the first empty one is reported.
            R.id.btn_create -> {
                if (onDeviceState) {
                    if (onLazyModel?.is_new == 1) {
                        val length = findViewById<EditText>(R.id.edt_device_name)?.text?.length ?: 0
                        if (length == 0) {
                            ToastUtil.getInstance().showShortToast("新增设备，请输入设备名称")
                        } else {
                            val length1 = findViewById<EditText>(R.id.edt_device_address)?.text?.length ?: 0
                            if (length1 == 0) {
                                ToastUtil.getInstance().showShortToast("新增设备，请输入设备地址")
                            } else {
                                val length2 = findViewById<TextView>(R.id.tv_device_start_using)?.text?.length ?: 0
                                if (length2 == 0){
                                    ToastUtil.getInstance().showShortToast("新增设备，请选择设备启用日期")
                                } else {
                                    val length3 = findViewById<EditText>(R.id.edt_device_end_using)?.text?.length ?: 0
                                    if (length3 == 0) {
                                        ToastUtil.getInstance().showShortToast("新增设备，请输入设备有效期")
                                    } else {
                                        onSubmit()
                                    }
                                }
                            }
                        }
                    } else {
                        onSubmit()
                    }
                } else {
                    // A fault report first needs a description, then at least one photo, then the
                    // same new-device checks as the normal branch.
                    val length = findViewById<EditText>(R.id.edt_input)?.text?.length ?: 0
                    if (length == 0) {
                        ToastUtil.getInstance().showShortToast("请输入描述")
                    } else {
                        val data = adapterPic?.data
                        val imageSize = data?.size ?: 0
                        // Size 1 means only the "0" placeholder is present. One chosen photo gives
                        // size 2 (placeholder plus photo), and three give size 3 with no
                        // placeholder.
                        if (imageSize == 1) {
                            ToastUtil.getInstance().showShortToast("请选择上传的图片")
                        } else {
                            if (onLazyModel?.is_new == 1) {
                                val length = findViewById<EditText>(R.id.edt_device_name)?.text?.length ?: 0
                                if (length == 0) {
                                    ToastUtil.getInstance().showShortToast("新增设备，请输入设备名称")
                                } else {
                                    val length1 = findViewById<EditText>(R.id.edt_device_address)?.text?.length ?: 0
                                    if (length1 == 0) {
                                        ToastUtil.getInstance().showShortToast("新增设备，请输入设备地址")
                                    } else {
                                        val length2 = findViewById<TextView>(R.id.tv_device_start_using)?.text?.length ?: 0
                                        if (length2 == 0){
                                            ToastUtil.getInstance().showShortToast("新增设备，请选择设备启用日期")
                                        } else {
                                            val length3 = findViewById<EditText>(R.id.edt_device_end_using)?.text?.length ?: 0
                                            if (length3 == 0) {
                                                ToastUtil.getInstance().showShortToast("新增设备，请输入设备有效期")
                                            } else {
                                                onSubmit()
                                            }
                                        }
                                    }
                                }
                            } else {
                                onSubmit()
                            }
                        }
                    }
                }
            }

            R.id.bar_start_using_display -> {
                // The picked date string goes into tv_device_start_using, the text that the
                // new-device check measures and onSubmit sends.
                DialogUtils.getInstance()
                    .baseBirthday(this, object : DialogUtils.OnDateInfoCall {
                        override fun onDate(date: String?, year: Int, month: Int, day: Int) {
                            findViewById<TextView>(R.id.tv_device_start_using)?.run {
                                text = date
                            }
                        }
                    })
                    .show()
            }
        }
    }

    /**
     * Item点击
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Entries are compared with "0" because the placeholder is a String while picked photos
        // are LocalMedia. Any tap on the placeholder item opens the picker, whichever child view
        // was hit.
        if (adapter is PhotoListAdapter) {
            if (adapter.data[position] == "0") {
                choosePhoto()
            } else {
                when (view.id) {
                    R.id.iv_close -> {
                        // After a photo is removed, selectList is rebuilt from the LocalMedia left
                        // in the grid, so the next picker session preselects exactly those.
                        adapter.removeAt(position)
                        selectList.clear()
                        selectList.addAll(
                            adapter.data.filterIsInstance<LocalMedia>()
                        )
                        // The placeholder is absent only when three photos fill the grid. Removing
                        // one of 3 leaves 2, so "0" is put back at index 0, where onResult also
                        // places it.
                        val count = adapter.data.count { it == "0" }
                        if (count == 0) {
                            adapter.addData(0, "0")
                        }
                    }
                }
            }
        }
    }

    /**
     * 发起提交
     */
    private fun onSubmit() {
        // Nothing is sent when presenter is null. The device code comes from the intent model and
        // the state from the radio group.
        presenter?.run {
            val deviceCode = onLazyModel?.code
            val isNormal = onDeviceState
            val describe = findViewById<EditText>(R.id.edt_input)?.text?.toString()
            val data = adapterPic?.data
            val photos = data?.filterIsInstance<LocalMedia>()?.map {
                val patrolPath: String =
                    if (it.isCompressed) {
                        if (it.compressPath?.startsWith("content://") == true) {
                            it.realPath
                        } else {
                            it.compressPath
                        }
                    } else if (it.isCut) {
                        if (it.cutPath?.startsWith("content://") == true) {
                            it.realPath
                        } else {
                            it.cutPath
                        }
                    } else {
                        if (it.path?.startsWith("content://") == true) {
                            it.realPath
                        } else {
                            it.path
                        }
                    }
                patrolPath
            }
            // The four new-device fields are read even when their rows are hidden, so for an
            // existing device they carry whatever text those views hold.
            val deviceName = findViewById<EditText>(R.id.edt_device_name)?.text?.toString()
            val deviceAddress = findViewById<EditText>(R.id.edt_device_address)?.text?.toString()
            val deviceStartUsing = findViewById<TextView>(R.id.tv_device_start_using)?.text?.toString()
            val deviceEndUsing = findViewById<EditText>(R.id.edt_device_end_using)?.text?.toString()
            submit(deviceCode, isNormal,describe, photos,deviceName,deviceAddress,deviceStartUsing,deviceEndUsing)
        }
    }

    /**
     * The photos currently shown in adapterPic, passed to the picker as its preselection.
     */
    private var selectList :MutableList<LocalMedia> = mutableListOf()
    /**
     * History photos from last_check; stays null unless initView finds a break_img.
     */
    private var adapter: PhotoListAdapter? = null
    /**
     * Photos for the new inspection, plus the "0" placeholder while fewer than three are chosen.
     */
    private var adapterPic: PhotoListAdapter? = null
    /**
     * True for normal and false once btn_error is checked; it decides which validation branch
     * onClick applies.
     */
    private var onDeviceState: Boolean = true
    private fun choosePhoto(){
        // Allows at most three photos in all, counting those already in selectList, which the
        // picker shows as selected.
        PictureSelector.create(this@PatrolActivity)
            .openGallery(PictureMimeType.ofImage())
            .theme(R.style.picture_default_style)// 主题样式设置
            .maxSelectNum(3)// 最大图片选择数量
            .minSelectNum(1)// 最小选择数量
            .imageSpanCount(4)// 每行显示个数
            .selectionData(selectList)// 当前已选中的图片
            .selectionMode(PictureConfig.MULTIPLE)// 多选
            .isCamera(true)// 是否显示拍照按钮
            .isZoomAnim(true)// 图片列表点击 缩放效果
            .synOrAsy(true)//同步true或异步false 压缩
            .withAspectRatio(1, 1)// 裁剪比例 1:1
            .isGif(false)// 是否显示gif图片
            .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
            .circleDimmedLayer(false)// 是否圆形裁剪
            .showCropFrame(false)// 是否显示裁剪矩形边框
            .showCropGrid(false)// 是否显示裁剪矩形网格
            .minimumCompressSize(200)// 小于200kb的图片不压缩
            .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    // A null or empty result leaves the grid contents as they were.
                    if (!result.isNullOrEmpty()) {
                        // 结果回调
                        selectList = result
                        adapterPic?.run {
                            // The list is rebuilt from scratch: clear it, add the placeholder only
                            // if fewer than three photos were chosen, then add the photos. So 2
                            // chosen give ["0", p1, p2], and 3 give [p1, p2, p3].
                            data?.clear()
                        }
                        if (result.size < 3) {
                            adapterPic?.run {
                                addData("0")
                            }
                        }
                        adapterPic?.run {
                            addData(selectList)
                        }
                    }
                    adapterPic?.run {
                        // Clearing data directly does not notify the RecyclerView, so a full
                        // refresh runs after the rebuild.
                        notifyDataSetChanged()
                    }
                }

                // Cancelling leaves the grid and selectList unchanged.
                override fun onCancel() {
                    // 取消
                }
            })
    }
}
