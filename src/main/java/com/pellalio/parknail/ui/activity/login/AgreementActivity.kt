/*
 * Shows the app's service agreement in a WebView, under a title made of the app name plus a fixed
 * suffix, with the back icon closing the screen. The page URL is fixed when the activity is
 * constructed. onCreate sets the title, wires the back button, then configures the WebView and
 * loads the page, in that order.
 */
package com.pellalio.parknail.ui.activity.login

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.pellalio.baselib.base.BaseActivity
import com.pellalio.parknail.R
import kotlinx.android.synthetic.main.activity_agreement.*

class AgreementActivity : BaseActivity() ,View.OnClickListener{
    // Reads the "parknail.server" system property and falls back to the default host when it is
    // absent. Because "common/protocol" is appended directly, any override must end with a slash.
    private val url = System.getProperty("parknail.server", "http://www.service-host.example/") + "common/protocol"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agreement)
        initView()
        initListener()
        showContent()
    }
    override fun statusBarTextDark(): Boolean {
        return true
    }
    private fun initView() {
        // The title is the app_name string followed by the agreement suffix.
        tv_title.text = StringBuilder(resources.getString(R.string.app_name)).append("服务协议")
    }

    private fun initListener() {
        back_iv.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        val id = v.id
        when(id){
            R.id.back_iv ->{
                finish()
            }
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun showContent() {
        web_view.settings.javaScriptEnabled = true
        web_view.settings.builtInZoomControls = true
        web_view.settings.displayZoomControls = false
        web_view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        web_view.settings.defaultTextEncodingName = "UTF-8"
        web_view.settings.blockNetworkImage = false
        web_view.settings.allowFileAccess = true
        web_view.settings.domStorageEnabled = true

        // mixedContentMode exists only from API 21, so older devices keep their default handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            web_view.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }

        // Every link the page follows loads inside this same WebView instead of leaving the app.
        // Returning true marks the navigation as already handled.
        web_view.webViewClient = object : WebViewClient(){
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                view?.loadUrl(url!!)
                return true
            }
        }
        // Loads only after every setting above is applied, so the first page already uses them.
        web_view.loadUrl(url)
    }
}
