/*
 * Shows one company's devices, taken from a serializable extra, under a header of summary counts,
 * and lets the user toggle a selection mode to remove devices in bulk or export a spreadsheet. The
 * presenter loads the company summary and paged device lists, and the results come back through
 * the view callbacks that fill the header and the adapter. The page field starts at 0, load-more
 * increments it, and a resume refresh resets it, so the response handler can tell a replacement
 * from an append. An export is queued with DownloadManager to a file under the external Download
 * folder. A receiver registered on the first export opens the finished file, or on failure fetches
 * the same URL directly on an IO coroutine into the same path.
 */
package com.pellalio.parknail.ui.activity.service

import android.Manifest
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.pellalio.baselib.common.UserConfig
import com.pellalio.baselib.util.ToastUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.adapter.CompanyDeviceAdapter
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.http.HttpConstants
import com.pellalio.parknail.model.BaseArrayDataBean
import com.pellalio.parknail.model.CompanyDevice
import com.pellalio.parknail.model.CompanyDeviceBean
import com.pellalio.parknail.model.Company_v2
import com.pellalio.parknail.presenter.CompanyDeviceManagerPresenter
import com.pellalio.parknail.view.CompanyDeviceManagerView

import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CompanyDeviceManagerActivity : BaseActivity<CompanyDeviceManagerPresenter>(), CompanyDeviceManagerView, OnItemClickListener, OnItemChildClickListener, OnLoadMoreListener {

    /**
     * Set in onDestroy and read by the IO copy loop, so a direct download still running stops
     * writing once the activity is gone.
     */
    private var destroy: Boolean = false

    companion object {
        /**
         * Shared by every instance through the companion; onResume reloads the header and first
         * page when it is true and clears it every time.
         */
        var refreshOnResume = false
    }

    /**
     * True while selection mode is on; tv_next flips it through setOnCurrentActionType.
     */
    private var onCurrentActionType = false
    /**
     * Count of items picked by tapping; item taps raise or lower it by one, and mode changes and
     * removals reset it to 0.
     */
    private var onSelectCountSize = 0
    /**
     * Set from the intent, then replaced by each summary response; its comp_id goes into every
     * presenter request.
     */
    private var model: Company_v2? = null
    private var adapter: CompanyDeviceAdapter? = null
    /**
     * Page index sent with showCompanyDevice; 0 means the first page, which replaces the list
     * instead of appending to it.
     */
    private var page = 0

    override fun createPresenter(): CompanyDeviceManagerPresenter {
        return CompanyDeviceManagerPresenter(this)
    }

    override fun onCompanyDeviceResponse(data: CompanyDeviceBean?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_company_device_manager)
        // Assigned here, before any export can run, because downloadByManager and the receiver use
        // this lateinit field.
        downloadManager = (getSystemService(DOWNLOAD_SERVICE)) as DownloadManager;

        requestPermission(arrayOf(android.Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), "取消将扫码")

        // A missing extra or one of another type finishes the screen without loading anything.
        val serializableExtra = intent.getSerializableExtra("model_info")

        if(serializableExtra is Company_v2) {
            model = serializableExtra
            initView()
            initListener()
            // initView must run first because it creates the adapter these lines configure;
            // setOnCurrentActionType(false) then shows the action bar and clears selection.
            adapter?.open = false
            setOnCurrentActionType(false)

            // Both requests use page 0, so the first device response calls setNewInstance.
            presenter?.showCompanyTop(model?.comp_id)
            presenter?.showCompanyDevice(model?.comp_id, page)
        } else {
            finish()
        }
    }

    private fun setOnSelectCountSize(value: Int) {
        onSelectCountSize = value
        findViewById<TextView>(R.id.btn_select_complete)?.run {
            // With 3 items and a count of 3 the button shows selected; with an empty list and a
            // count of 0 it does not, because of the value != 0 check.
            isSelected = value != 0 && value == adapter?.data?.size
        }
    }

    private fun setOnCurrentActionType(open: Boolean) {
        // Switches between the select bar and the action bar, relabels tv_next, and drops every
        // selection, whichever way the mode goes.
        this.onCurrentActionType = open

        findViewById<TextView>(R.id.tv_next)?.apply {
            if (open) {
                this@CompanyDeviceManagerActivity.findViewById<LinearLayout>(R.id.bar_select)?.visibility = View.VISIBLE
                this@CompanyDeviceManagerActivity.findViewById<LinearLayout>(R.id.bar_action)?.visibility = View.GONE
                text = "完成"
            } else {
                this@CompanyDeviceManagerActivity.findViewById<LinearLayout>(R.id.bar_select)?.visibility = View.GONE
                this@CompanyDeviceManagerActivity.findViewById<LinearLayout>(R.id.bar_action)?.visibility = View.VISIBLE
                text = "管理"
            }
        }

        // Flags are cleared without notifying the adapter; the adapter.open assignment below is
        // the last step.
        adapter?.data?.forEach {
            it?.isSelect = false
        }

        setOnSelectCountSize(0)
        adapter?.open = open
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_title)?.text = model?.name
        findViewById<TextView>(R.id.tv_next)?.text = "管理"

        findViewById<TextView>(R.id.tv_device_count)?.text = model?.assets_num
        findViewById<TextView>(R.id.tv_device_normal_count)?.text = model?.assets_normal
        findViewById<TextView>(R.id.tv_device_error_count)?.text = model?.assets_error
        findViewById<TextView>(R.id.tv_device_rate)?.text = model?.errorRate

        adapter = CompanyDeviceAdapter()
        findViewById<RecyclerView>(R.id.recycler)?.apply {
            // Both scroll directions are disabled, so the RecyclerView never scrolls its own
            // content.
            layoutManager = object : LinearLayoutManager(this@CompanyDeviceManagerActivity) {
                override fun canScrollHorizontally(): Boolean {
                    return false
                }

                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            // A change duration of 0 makes notifyItemChanged on a selection toggle redraw the row
            // without a crossfade.
            itemAnimator?.changeDuration = 0
            this.adapter = this@CompanyDeviceManagerActivity.adapter
        }
    }

    private fun initListener() {
        // The activity is the listener for every button, and onClick dispatches on the view id.
        findViewById<ImageView>(R.id.back_iv)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_next)?.setOnClickListener(this)
        findViewById<Button>(R.id.btn_workspace)?.setOnClickListener(this)

        findViewById<TextView>(R.id.btn_select_complete)?.setOnClickListener(this) // 全选/完成
        findViewById<Button>(R.id.btn_download)?.setOnClickListener(this) // 批量下载
        findViewById<Button>(R.id.btn_remove)?.setOnClickListener(this) // 批量移除

        adapter?.setOnItemClickListener(this)
        adapter?.setOnItemChildClickListener(this)
        // Scrolling to the end of the list calls onLoadMore, which asks for the next page.
        adapter?.loadMoreModule?.setOnLoadMoreListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Reloads the header and restarts paging at page 0, so the device response replaces the
        // list.
        if(refreshOnResume) {
            page = 0
            presenter?.showCompanyTop(model?.comp_id)
            presenter?.showCompanyDevice(model?.comp_id, page)
        }
        refreshOnResume = false
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when(v?.id) {
            R.id.back_iv -> {
                finish()
            }
            R.id.btn_workspace -> { // 去巡检(扫码)
                startActivity(Intent(this@CompanyDeviceManagerActivity, CaptureDeviceActivity::class.java))
            }
            R.id.tv_next -> { // 管理|完成
                // The same button enters and leaves selection mode, and each switch clears all
                // selections.
                setOnCurrentActionType(!onCurrentActionType)
            }
            R.id.btn_select_complete -> {
                // 全选
                v.isSelected = !v.isSelected
                if(v.isSelected) {
                    adapter?.data?.forEach { it?.isSelect = true }
                } else {
                    // 取消全选
                    adapter?.data?.forEach { it?.isSelect = false }
                }
                adapter?.notifyDataSetChanged()
            }
            R.id.btn_download -> { // 批量下载
                // The receiver and the direct-download path call dismissLoading once the export
                // ends.
                uploading()
                downloadByManager()
            }
            R.id.btn_remove -> { // 批量移除
                // Null items count as unselected; the chosen list goes to the presenter, and
                // removals come back through onDeviceRemoveAt.
                val array = adapter?.data?.filter {
                    it?.isSelect ?: false
                }
                presenter?.onRemoveDevice(array)
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if(adapter is CompanyDeviceAdapter) {
            // Outside selection mode a row tap does nothing.
            if(adapter.open) { // 选择模式
                adapter.data[position]?.run {
                    isSelect = !isSelect
                    if(isSelect) {
                        // With 2 items picked, tapping an unpicked row sets the count to 3, and
                        // tapping a picked one sets it to 1.
                        setOnSelectCountSize(onSelectCountSize + 1)
                    } else {
                        setOnSelectCountSize(onSelectCountSize - 1)
                    }
                }
                adapter.notifyItemChanged(position)
            }
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if(adapter is CompanyDeviceAdapter) {
            when(view.id) {
                R.id.hint_patrol -> {
                    // The patrol hint in a row opens the same capture screen as btn_workspace.
                    startActivity(Intent(this@CompanyDeviceManagerActivity, CaptureDeviceActivity::class.java))
                }
                else -> {
                }
            }
        }
    }

    override fun onLoadMore() {
        // Prefix increment: the first load-more after the initial load asks for page 1.
        presenter?.showCompanyDevice(model?.comp_id, ++page)
    }

    override fun showCompanyAssetsResponse(model: Company_v2?) {
        this.model = model
        findViewById<TextView>(R.id.tv_title)?.text = model?.name

        findViewById<TextView>(R.id.tv_device_count)?.text = model?.assets_num
        findViewById<TextView>(R.id.tv_device_normal_count)?.text = model?.assets_normal
        findViewById<TextView>(R.id.tv_device_error_count)?.text = model?.assets_error
        findViewById<TextView>(R.id.tv_device_rate)?.text = model?.errorRate
    }

    override fun showCompanyDeviceArrayResponse(arrayData: BaseArrayDataBean<CompanyDevice>?) {
        // Page 0 replaces the adapter data, and later pages are appended; a null list on a later
        // page adds nothing.
        if(0 == page) {
            adapter?.setNewInstance(arrayData?.data)
        } else {
            arrayData?.data?.let {
                adapter?.addData(it)
            }
        }

        // A full page of 10 leaves load-more open; a page of 7 or a null response calls
        // loadMoreEnd, so no further pages are requested.
        if(arrayData?.data?.size == 10) {
            adapter?.loadMoreModule?.loadMoreComplete()
        } else {
            adapter?.loadMoreModule?.loadMoreEnd()
        }
        adapter?.notifyDataSetChanged()
    }

    override fun onDeviceRemoveAt(array: List<CompanyDevice>) {
        // Resets the count, removes each returned device from the adapter, then refreshes the
        // header so the totals match the new list.
        setOnSelectCountSize(0)
        if(array.isNotEmpty()) {
            array.forEach {
                adapter?.remove(it)
            }
        }
        // 刷新页面信息
        presenter?.showCompanyTop(model?.comp_id)
    }

    override fun onDestroy() {
        super.onDestroy()
        destroy = true
        // Unregisters only if an export registered the receiver, since unregistering a receiver
        // that was never registered throws.
        if (receiverRegistered) unregisterReceiver(downloadReceiver)
    }

    private lateinit var downloadManager: DownloadManager
    /**
     * The receiver filters its query by this id, so it reports on the most recently queued export.
     */
    private var downloadId: Long = 0
    private var receiverRegistered = false
    /**
     * Destination of the latest export; the receiver opens it after success, and the direct
     * download writes into it after failure.
     */
    private var uri: Uri? = null

    private fun downloadByManager() {
        Log.d("--wh--", "Http uri parse = http://203.0.113.10:8083/AppApi/down")
        // The request token travels as an Authorization query parameter on the export URL.
        val uri = Uri.parse("${HttpConstants.BASE_TEST_URL}AppApi/down?Authorization=${UserConfig.getRequestToken()}")
        val request = DownloadManager.Request(uri)
        //漫游网络是否可以下载
        request.setAllowedOverRoaming(false)
        //是否可以显示在手机界面(不显示会在后台下载)
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
        //设置当前文件的标题
        request.setTitle("导出信息")
        //下载的描述
        request.setDescription("下载中")
        //设置可以显示在下载界面
        request.setVisibleInDownloadsUi(true)
        // File name example: a company named Acme at time 123 gives Acme_test_123.xls, and a null
        // model gives null_test_123.xls.
        val file = File(Environment.getExternalStorageDirectory().path + "/Download")
        val uri1 = Uri.fromFile(File(file, "${model?.name}_test_${System.currentTimeMillis()}.xls"))
        uri1?.let {
            this.uri = it
            Log.d("--wh--", "uri = ${it.path}")
            request.setDestinationUri(it)
        }

        // enqueue returns the id that the receiver later filters on.
        downloadId = downloadManager.enqueue(request)
        //监听下载完成的广播
        // registered once, however often the user taps; released at destroy
        if (!receiverRegistered) {
            registerReceiver(downloadReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
            receiverRegistered = true
        }
    }

    private val downloadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Looks up only the stored id; if the download record is gone, the cursor is empty and
            // nothing happens.
            val query = DownloadManager.Query()
            query.setFilterById(downloadId)
            val cursor = downloadManager.query(query)
            if (cursor.moveToFirst()) {
                val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                when (status) {
                    DownloadManager.STATUS_PAUSED -> {
                    }
                    DownloadManager.STATUS_PENDING -> {
                    }
                    DownloadManager.STATUS_RUNNING -> {
                    }
                    DownloadManager.STATUS_SUCCESSFUL -> { // 下载完毕
                        dismissLoading()
                        // When the file is not on disk, onReceive returns and no viewer opens.
                        uri?.path?.let {
                            val file = File(it)
                            if(!file.exists()) {
                                return
                            }
                            // 打开文件
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            intent.addCategory(Intent.CATEGORY_DEFAULT)
                            // 设置intent的data和Type属性。
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 7.0 及以上通过 FileProvider 共享文件
                                // The authority must match a FileProvider declared for this
                                // package, or getUriForFile throws; the read grant lets the viewer
                                // app open the content URI.
                                val contentUri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
                                intent.setDataAndType(contentUri, "application/vnd.ms-excel")
                                // 给目标文件临时赋予权限
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            } else {
                                // Below Android 7.0 a plain file URI is passed to the viewer.
                                intent.setDataAndType(Uri.fromFile(file), "application/vnd.ms-excel")
                            }
                            // 跳转
                            startActivity(intent)
                        }
                    }
                }
                // This when builds the log label, and its FAILED branch also starts the direct
                // download as a side effect.
                Log.d("--wh--", when (status) {
                    DownloadManager.STATUS_PAUSED -> "PAUSED"
                    DownloadManager.STATUS_PENDING -> "PENDING"
                    DownloadManager.STATUS_RUNNING -> "RUNNING"
                    DownloadManager.STATUS_SUCCESSFUL -> "SUCCESSFUL"
                    DownloadManager.STATUS_FAILED -> { // 下载失败 改为直接请求下载
                        // Same URL and token as the DownloadManager request, fetched without it.
                        val url = URL("${HttpConstants.BASE_TEST_URL}AppApi/down?Authorization=${UserConfig.getRequestToken()}")
                        GlobalScope.launch(Dispatchers.IO) {
                            try {
                                val conn: HttpURLConnection = url.openConnection() as HttpURLConnection
                                conn.connect()
                                val input = conn.inputStream
                                var output: FileOutputStream? = null
                                // Writes over the same destination path that the failed request
                                // used.
                                val file = File(uri?.path)
                                output = FileOutputStream(file)
                                val buffer = ByteArray(1024)
                                var bytesRead = 0
                                var downFileSize = 0
                                while (true) {
                                    bytesRead = input.read(buffer)
                                    downFileSize += bytesRead
                                    // read returns -1 at end of stream; the loop then moves to the
                                    // main thread to dismiss loading and open the file, and
                                    // breaks.
                                    if (bytesRead <= 0) {
                                        withContext(Dispatchers.Main) {
                                            dismissLoading()
                                            uri?.path?.let {
                                                val file = File(it)
                                                if(file.exists()) {
                                                    // 打开文件
                                                    val intent = Intent(Intent.ACTION_VIEW)
                                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                                                    // 设置intent的data和Type属性。
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 7.0 及以上通过 FileProvider 共享文件
                                                        val contentUri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
                                                        intent.setDataAndType(contentUri, "application/vnd.ms-excel")
                                                        // 给目标文件临时赋予权限
                                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                                    } else {
                                                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.ms-excel")
                                                    }
                                                    // 跳转
                                                    startActivity(intent)
                                                }
                                            }
                                        }
                                        break
                                    }
                                    output.write(buffer, 0, bytesRead)
                                    // Checked after each chunk of up to 1024 bytes, so the copy
                                    // stops soon after onDestroy.
                                    if (destroy) {
                                        break
                                    }
                                }
                                output.close()
                                input.close()
                            } catch (e: Exception) {
                                e.printStackTrace()
                                withContext(Dispatchers.Main) {
                                    dismissLoading()
                                    ToastUtil.getInstance().showWarmToast("下载失败!")
                                }
                            }
                        }
                        "FAILED"
                    }
                    else -> "===>"
                })
            }
            // Closes the cursor after the status has been handled.
            cursor.close()
        }
    }
}
