/*
 * Shows a meeting's QR code by reading the meeting id from the "id" extra, posting it to the
 * searchQrcode endpoint and drawing the returned text as a QR bitmap in iv_code. If the id is null
 * or empty, the screen shows a warning toast and closes instead. The request waits for a layout
 * pass so that the image view's width can set the code size. The `size` counter connects the
 * repeating layout listener to the request: it stops new requests while it is above 0 and drops
 * back only when a request fails.
 */
package com.pellalio.parknail.ui.activity.mine

import android.os.Bundle
import android.os.Looper
import android.view.ViewTreeObserver
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import com.pellalio.baselib.base.BaseActivity
import com.pellalio.baselib.util.ToastUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.base.BaseCodeBean
import com.pellalio.parknail.http.HttpConstants
import com.pellalio.parknail.http.OkHttpHelper
import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.io.IOException
import kotlinx.android.synthetic.main.activity_qrcode.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.Response

class QrcodeActivity : BaseActivity() {

    /**
     * Stays nullable because getStringExtra returns null when the extra is absent.
     */
    private var meetId: String? = ""

    override fun statusBarTextDark(): Boolean {

        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_qrcode)

        meetId = intent.getStringExtra("id")


        // A null id and an empty id are handled the same way; either one ends the screen before
        // any network call.
        if (meetId == null || meetId!!.isEmpty()) {
            ToastUtil.getInstance().showWarmToast("error")
            finish()
        } else {
            // Waiting for layout gives iv_code a measured width. This listener is never removed,
            // so it runs on every layout pass, and only the size check keeps it from sending
            // repeat requests.
            iv_code.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (size == 0) {
                        showCodeUrl(meetId)
                    }
                }
            })
        }
    }

    // Number of code requests started; the layout listener only loads while it is 0
    var size = 0
    /**
     * The `s!!` relies on onCreate calling this only with a non-empty id.
     */
    private fun showCodeUrl(s: String?) {
        // This is counted before the call is queued, so layout passes during the request see a
        // non-zero value and skip.
        size++
        try {
            OkHttpHelper.getInstance().okHttpClient.newCall(Request.Builder().url(HttpConstants.BASE_TEST_URL + "Meeting/searchQrcode")
                    .post(FormBody.Builder().add("meetId", s!!).build())
                    .build())
                    .enqueue(object : Callback {
                        // Lowering the counter on failure lets the next layout pass try again; a
                        // successful response leaves it raised, so no more requests follow.
                        override fun onFailure(call: Call, e: IOException) {
                            e.printStackTrace()
                            if (size != 0) size--
                            ToastUtil.getInstance().showWarmToast(e.message)
                        }

                        override fun onResponse(call: Call, response: Response) {
                            // The body is read once as a string; a missing body takes the "error
                            // unknown" branch.
                            val content = response.body?.string()
                            if (content != null) {
                                // Malformed JSON becomes null rather than throwing, so it falls
                                // through and shows nothing.
                                val bean = try {
                                    Gson().fromJson(content, BaseCodeBean::class.java)
                                } catch (e: JsonParseException) {
                                    e.printStackTrace()
                                    null
                                }
                                // Only status 1 draws the code; other statuses leave the image
                                // unchanged without a message.
                                if (bean != null && bean.status == 1) {
                                    if (Looper.myLooper() == Looper.getMainLooper()) {
                                        // The code is a square 30 pixels narrower than the view;
                                        // for example, a 600px-wide view gives a 570px code.
                                        iv_code.setImageBitmap(QRCodeEncoder.syncEncodeQRCode(bean.msg, iv_code.width - 30))
                                    } else {
                                        // OkHttp enqueue callbacks normally run on a background
                                        // thread, so the view update is moved to the main
                                        // dispatcher.
                                        GlobalScope.launch(Dispatchers.Main) {
                                            iv_code.setImageBitmap(QRCodeEncoder.syncEncodeQRCode(bean.msg, iv_code.width - 30))
                                        }
                                    }
                                }
                            } else {
                                ToastUtil.getInstance().showWarmToast("error unknown")
                            }
                        }
                    })
        } catch (e: IOException) {
            // This catch only covers setting up the call; network errors arrive in onFailure
            // instead.
            ToastUtil.getInstance().showWarmToast(e.message)
            if (size != 0) size--
        }
    }

}
