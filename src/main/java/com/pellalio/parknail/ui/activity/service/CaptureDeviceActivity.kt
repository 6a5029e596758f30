/*
 * Scans a QR code, reads it as a JSON device code, and opens the patrol screen when the device
 * belongs to the signed-in user's company. The scanner view starts in onStart and stops in onStop,
 * and every retry path calls onStart again to resume preview and redraw the scan box. A decoded
 * code first passes a company check, then a server lookup by device_code. Only a response carrying
 * data leads to PatrolActivity, while a request error schedules a rescan.
 */
package com.pellalio.parknail.ui.activity.service

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.pellalio.baselib.base.BaseActivity
import com.pellalio.baselib.common.UserConfig
import com.pellalio.baselib.util.ToastUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.BaseDataBean
import com.pellalio.parknail.model.HistoryPatrol
import com.pellalio.parknail.utils.DisplayUtil
import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.io.Serializable

class CaptureDeviceActivity : BaseActivity(), QRCodeView.Delegate {

    override fun statusBarTextDark(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_capture)
        val mZXingView = findViewById<ZXingView>(R.id.zxing)
        val scanBoxView = mZXingView?.scanBoxView
        val mWidth = DisplayUtil.getInstance().getMobileWidth(this)
        // The scan box spans 85% of the screen width; for example, a 1080 px wide screen gives a
        // 918 px box.
        val rectWidth = (mWidth * 0.85).toInt()
        scanBoxView?.setRectWidth(rectWidth)
        mZXingView?.delegate = this
        val backIv = findViewById<ImageView>(R.id.back_iv)
        backIv?.setOnClickListener {
            finish()
        }

    }

    override fun onStart() {
        super.onStart()
        //开始预览
        findViewById<ZXingView>(R.id.zxing)?.startSpot()
        //显示扫码框
        findViewById<ZXingView>(R.id.zxing)?.startSpotAndShowRect()
    }

    override fun onStop() {
        super.onStop()
        // Releases the camera while the screen is hidden; onStart reopens it.
        findViewById<ZXingView>(R.id.zxing)?.stopCamera()
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<ZXingView>(R.id.zxing)?.onDestroy()
    }

    override fun onScanQRCodeOpenCameraError() {

    }

    override fun onScanQRCodeSuccess(result: String?) {
        Log.d("Topic", "wtf = " + result)
        if (result != null) {
            showCodeResult(result)
        } else {
            // A null result restarts preview and scanning.
            onStart()
        }
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {

    }

    private fun showCodeResult(code: String) {
        // Malformed JSON raises JsonParseException (Gson's syntax errors are subclasses of it),
        // which restarts scanning and yields null so nothing below runs.
        val deviceCode = try {
            Gson().fromJson(code, DeviceCode::class.java)
        } catch (e: JsonParseException) {
            onStart()
            null
        }

        deviceCode?.run {
            // Ids are compared as strings, so comp_id "12" matches company_id 12 only through its
            // toString().
            if (comp_id != UserConfig.getUserInfo()?.in_company?.company_id?.toString()) {
                // The warning names the user's company when it is known, otherwise it says the
                // user has no company; either way the screen closes.
                ToastUtil.getInstance()
                    .showWarmToast(UserConfig.getUserInfo()?.in_company?.name?.let { "该设备不属于$it" } ?: "您还没有所属公司")
                finish()
                return
            }
            RxJavaHelper.getInstance()
                .toSubscribe(RetrofitHelper.getInstance().otherHelper.showCodeResult(device_code),
                    object : DataCallback<BaseDataBean<HistoryPatrol>>(this@CaptureDeviceActivity) {


                        override fun onSuccess(response: BaseDataBean<HistoryPatrol>?) {
                            response?.let {
                                // Only a response with non-null data closes the scanner and passes
                                // the HistoryPatrol as the Serializable extra "model_info"; a
                                // response without data leaves the screen as it is.
                                it.data?.let { dt ->
                                    finish()
                                    startActivity(
                                        Intent(this@CaptureDeviceActivity, PatrolActivity::class.java)
                                            .putExtra("model_info", dt as Serializable)
                                    )
                                }
                            }


                        }


                        override fun onErrors(e: String?) {
                            super.onErrors(e)
                            //稍后重新开始识别
                            findViewById<ZXingView>(R.id.zxing)?.removeCallbacks(onLazyStart)
                            // Drops any pending restart and posts a new one 150 ms later, so
                            // scanning resumes after super.onErrors has handled the error.
                            findViewById<ZXingView>(R.id.zxing)?.postDelayed(onLazyStart, 150)
                        }
                    })
        }
    }

    private var onLazyStart: () -> Unit = {
        onStart()
    }

    /**
     * Shape of the scanned JSON: comp_id selects the owning company and device_code is sent to the
     * server lookup.
     */
    data class DeviceCode(
        var comp_id: String?,
        var device_code: String?
    )


}
