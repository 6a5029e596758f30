package com.pellalio.parknail.ui.activity.service

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import com.pellalio.baselib.base.BaseActivity
import com.pellalio.parknail.R
import com.pellalio.parknail.model.Monitor

/**
 * 监控画面: the page of the Monitor passed as "model_info", in a WebView.
 */
class WebViewActivity : BaseActivity() {

    override fun statusBarTextDark(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        val model = intent.getSerializableExtra("model_info") as? Monitor
        findViewById<TextView>(R.id.tv_title)?.text = model?.name
        findViewById<ImageView>(R.id.back_iv)?.setOnClickListener(this)
        val webView = findViewById<WebView>(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // links open in this WebView, not in a browser
        webView.webViewClient = WebViewClient()
        model?.url?.let { webView.loadUrl(it) }
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.back_iv -> finish()
        }
    }
}
