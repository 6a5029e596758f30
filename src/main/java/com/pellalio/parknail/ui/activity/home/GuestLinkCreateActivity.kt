/*
 * Hosts a payment web page whose address arrives in the content extra, and reports completion back
 * to the caller. initView configures and loads the WebView only when that address is non-empty and
 * starts with http. Otherwise the page stays blank with just a back button. A custom WebViewClient
 * watches every navigation: one special address sets RESULT_OK and closes the screen, and every
 * other address is loaded in the same WebView. The presenter is created and the GuestManagerView
 * callbacks are implemented, but this screen makes no presenter calls and both callbacks are
 * empty.
 */
package com.pellalio.parknail.ui.activity.home

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import com.pellalio.parknail.R
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.model.BaseArrayDataBean
import com.pellalio.parknail.model.Guest
import com.pellalio.parknail.presenter.GuestManagerPresenter
import com.pellalio.parknail.view.GuestManagerView

/**
 * 访客预约支付页面
 */
class GuestLinkCreateActivity  : BaseActivity<GuestManagerPresenter>(), GuestManagerView{

    override fun createPresenter(): GuestManagerPresenter {
        return GuestManagerPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        initView(intent.getStringExtra("content"))
        initListener()
    }

    private  fun initView(param: String?) {
        // Both http and https addresses pass this check; a null, empty or non-web string skips all
        // setup, so no title is set and nothing loads.
        if (null != param && param.isNotEmpty() && (param.startsWith("http"))){
            findViewById<TextView>(R.id.tv_title)?.setText("支付")
            // JavaScript and DOM storage are turned on because the loaded page runs its own
            // scripts; zoom stays available through gestures while the on-screen zoom buttons are
            // hidden.
            findViewById<WebView>(R.id.web_view).settings.javaScriptEnabled = true
            findViewById<WebView>(R.id.web_view).settings.builtInZoomControls = true
            findViewById<WebView>(R.id.web_view).settings.setDisplayZoomControls (false)
            findViewById<WebView>(R.id.web_view).setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
            findViewById<WebView>(R.id.web_view).settings.defaultTextEncodingName = "UTF-8"
            findViewById<WebView>(R.id.web_view).settings.blockNetworkImage = false
            findViewById<WebView>(R.id.web_view).settings.allowFileAccess = true
            findViewById<WebView>(R.id.web_view).settings.domStorageEnabled = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Compatibility mode on Lollipop and later lets http images load inside an https
                // payment page, while http scripts stay blocked.
                findViewById<WebView>(R.id.web_view).settings.mixedContentMode  = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
            findViewById<WebView>(R.id.web_view).webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    // This exact address acts as the page's signal that payment finished, so the
                    // caller can tell success apart from a back press, which leaves the result
                    // unset.
                    return if ("java:wc-nxPay" == url) {
                        setResult(Activity.RESULT_OK)
                        finish()
                        true
                    } else {
                        // Loading the address here and returning true keeps every link inside this
                        // WebView instead of handing it to an outside browser.
                        view?.loadUrl(url)
                        true
                    }
                }
            }
            findViewById<WebView>(R.id.web_view).loadUrl(param)
        }
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.back_iv)?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.back_iv-> finish()
        }
    }

    override fun onGuestResponse(response: BaseArrayDataBean<Guest>?) {
        //预留占位
    }

    override fun onLoadCreateGuestLinkUrl(url: String?) {
        //预留占位
    }

}
