/*
 * Shows one article as HTML in a WebView. The HTML is either fetched through the presenter by id
 * or taken from a "content" extra. showArticle stores the fetched ArticleBean before rendering it.
 * Because response is then set, drawingWeb puts a heading from addTitle (title, read count and
 * formatted date) above the body; content passed directly is shown unchanged. MyWebViewClient
 * keeps link navigation inside this WebView. After each page finishes loading, it runs two scripts
 * that adjust images and make them clickable.
 */
package com.pellalio.parknail.ui.activity.home

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.pellalio.baselib.util.DateUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.model.ArticleBean
import com.pellalio.parknail.model.ArticleListBean
import com.pellalio.parknail.presenter.ArticlePresenter
import com.pellalio.parknail.view.ArticleView
import kotlinx.android.synthetic.main.activity_agreement.*

class ArticleInfoActivity : BaseActivity<ArticlePresenter>(), ArticleView {
    // Set only by showArticle; it stays null on the "content" path, which is why drawingWeb then
    // skips the heading.
    private var response: ArticleBean? = null

    override fun createPresenter(): ArticlePresenter {
        return ArticlePresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agreement)
        initView()
        initListener()
    }

    private fun initView(){
        // "id" loads the article from the server, "content" shows the passed HTML directly
        if (intent.getStringExtra("type") == "id"){
            // A missing id extra gives -1; the article arrives later through showArticle, which
            // does the rendering.
            presenter.showArticle(intent.getIntExtra("id", -1))
        }else if (intent.getStringExtra("type") == "content"){
            // The !! throws if type is "content" but no "content" extra was passed.
            val content = intent.getStringExtra("content")!!
            drawingWeb(content)
        }
        tv_title.text = "详情"
    }

    private fun initListener(){
        back_iv.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when(view.id){
            R.id.back_iv ->{
                finish()
            }
        }
    }

    override fun showArticle(response: ArticleBean) {
        this.response = response
        val content = response.content
        drawingWeb(content)
    }

    // Applies the WebView settings on every call, then loads the HTML as a string with a null base
    // URL.
    private fun drawingWeb(content: String){
        val webView = web_view
        webView.webViewClient = MyWebViewClient(webView)
        webView.settings.javaScriptEnabled = true
        webView.settings.builtInZoomControls = false
        webView.settings.displayZoomControls = false
        webView.settings.setSupportZoom(false)
        webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        webView.settings.defaultTextEncodingName = "UTF-8"

        webView.settings.blockNetworkImage = false
        webView.settings.allowFileAccess = true
        webView.settings.domStorageEnabled = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 on, lets the page load insecure resources even when it is served over
            // HTTPS; older versions have no such setting.
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        // A loaded article gets its title, read count and date prepended
        if (response != null) {
            // The heading goes before the body, so 120 reads and a date give two styled paragraphs
            // above the article content.
            webView.loadDataWithBaseURL(
                null, addTitle(
                    response!!.title,
                    response!!.read_num,
                    DateUtil.getInstance().autoFormatSimple(response!!.created_at)
                ) + content, "text/html", "UTF-8", null
            )
        } else {
            webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null)
        }
    }

    // The title is HTML-escaped, so a title containing "<b>" shows as literal text; the read-count
    // line is inserted unescaped as the count, "阅读·" and the time.
    private fun addTitle(title: String, read: Int, time: String): String{
        var article = TextUtils.htmlEncode(title)
        val s2 =
            "<p style=\"margin-top: 22px; margin-bottom: 0px; padding: 0px; font-size: 20px; line-height: 24px; color: rgb(51, 51, 51); text-align: justify; font-family: arial;\"><span class=\"bjh-p\"><span class=\"bjh-strong\" style=\"font-size: 20px; font-weight: 700;\">" + article + "</span></span>"
        article = read.toString() + "阅读·" + time
        val s3 =
            "<p style=\"margin-top: 22px; margin-bottom: 0px; padding: 0px; font-size: 14px; line-height: 24px; color: rgb(199, 199, 199); text-align: justify; font-family: arial;\">" + article + "</p>"
        return "$s2$s3"
    }

    // Keeps a reference to the WebView it serves so its scripts run against the page that just
    // loaded.
    private class MyWebViewClient(val webView: WebView) : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            imgReset()
            addImageClickListner()
        }

        /**
         * Loading the URL here and returning true keeps every clicked link inside this WebView
         * instead of handing it to another app.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }

        // Scales images down to the page width
       private fun imgReset() {
            // With height set to auto, each image keeps its aspect ratio once maxWidth caps its
            // width at the page width.
            webView.loadUrl("javascript:(function(){" +
                    "var objs = document.getElementsByTagName('img'); " +
                    "for(var i=0;i<objs.length;i++)  " +
                    "{" +
                    "var img = objs[i]; " +
                    "      img.style.maxWidth = '100%'; img.style.height = 'auto';  " +
                    "}" +
                    "})()")
        }

        // Hands image clicks to window.imagelistner.openImage
        private fun addImageClickListner() {
            // Only images present when the page finishes loading get the click handler.
            webView.loadUrl("javascript:(function(){" +
                    "var objs = document.getElementsByTagName(\"img\"); " +
                    "for(var i=0;i<objs.length;i++)  " +
                    "{"
                    + "    objs[i].onclick=function()  " +
                    "    {  " +
                    "        window.imagelistner.openImage(this.src);  " +
                    "    }  " +
                    "}" +
                    "})()")
        }
    }

    @Deprecated("other view")
    override fun showArticleList(response: ArticleListBean) {

    }
}
