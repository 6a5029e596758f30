/*
 * Shows the park-entry guide and controls access to the apply button. On create, the presenter is
 * asked for the guide, which arrives in enter() as an HTML string loaded into the WebView. After
 * each page finishes, a custom client rescales its images and attaches click handlers to them.
 * Tapping apply checks login, user type and company status before asking the presenter for the
 * entry state, and the answer in enterState() picks the next screen.
 */
package com.pellalio.parknail.ui.activity.home

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.pellalio.baselib.common.UserConfig
import com.pellalio.baselib.util.ToastUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.presenter.EnterGuidePresenter
import com.pellalio.parknail.ui.activity.login.LoginActivity
import com.pellalio.parknail.view.EnterGuideView
import kotlinx.android.synthetic.main.activity_enter_guide.*

class EnterGuideActivity : BaseActivity<EnterGuidePresenter>(), EnterGuideView {

    override fun createPresenter(): EnterGuidePresenter {
        return EnterGuidePresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enter_guide)

        initView()
        initListener()

        presenter.showContent()
    }

    private fun initView() {
        tv_title.text = "园区入驻"
    }

    private fun initListener() {
        back_iv.setOnClickListener(this)
        btn_apply.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.back_iv -> {
                finish()
            }

            R.id.btn_apply -> {//立即申请
                // The gates run in order. A user who is not logged in is sent to login, and a user
                // whose type is not 2 is told no application is needed. A type-2 user whose
                // company is missing or has a status other than 1 must wait for review, so only a
                // type-2 user with company status 1 reaches showEnterState.
                if (UserConfig.isLogined()){
                    if (UserConfig.getUserInfo().type == 2) {
                        val company = UserConfig.getUserInfo().company
                        if (company != null && company.status == 1) {
                            presenter.showEnterState()
                        }else{
                            ToastUtil.getInstance().showShortToast("注册审核通过后解锁该功能！")
                        }
                    }else{
                        ToastUtil.getInstance().showShortToast("您无需申请入驻")
                    }
                }else{
                    startActivity(Intent(this,LoginActivity::class.java))
                    ToastUtil.getInstance().showShortToast("请先登录!!")
                }

            }
        }
    }


    override fun enterState(state: Int) {
        // The value -1 opens the blank application form; any other value opens EnterStateActivity,
        // which receives no extras from here.
        if (state == -1) {
            startActivity(Intent(this, EnterAppleActivity::class.java))
        } else {
            startActivity(Intent(this, EnterStateActivity::class.java))
        }
    }

    override fun enter(content: String) {
        // The client is set before loading, so onPageFinished runs for this content, and the
        // scripts it injects can execute because JavaScript is enabled below.
        web_view.webViewClient = MyWebViewClient(web_view)
        //设置WebView属性，能够执行Javascript脚本
        web_view.settings.javaScriptEnabled = true
        //不使用内置缩放
        web_view.settings.builtInZoomControls = false
        //不显示webview缩放按钮
        web_view.settings.displayZoomControls = false
        //滚动条覆盖在内容内部
        web_view.scrollBarStyle = WebView.SCROLLBARS_INSIDE_OVERLAY
        //5.设置WebView的编码
        web_view.settings.defaultTextEncodingName = "UTF-8"
        //10.设置WebView是否阻塞网络图片
        web_view.settings.blockNetworkImage = false
        //15.方法是设置WebView是否应允许访问文件数据。
        web_view.settings.allowFileAccess = true
        web_view.settings.domStorageEnabled = true
        // mixedContentMode exists only from API 21, which is why the version check is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  //  >=5.0
            web_view.settings.mixedContentMode =
                WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }

        val data = content
        val mimeType = "text/html"
        val encoding = "UTF-8"
        // With a null base URL, WebView uses about:blank, so relative links in the HTML have no
        // site to resolve against.
        web_view.loadDataWithBaseURL(null, data, mimeType, encoding, null)

    }


    // Keeps the WebView it was built with and injects script into that view rather than into the
    // view parameter of the callbacks.
    private class MyWebViewClient(val webView: WebView) : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            //重置webview中img标签的图片大小
            imgReset()
            //注册图片点击的JavaScript事件
            addImageClickListner()
        }

        /**
         * Every link is loaded in this same WebView, and returning true stops other handling, so
         * onPageFinished also rescales images on each new page.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }

        //对图片进行重置大小，宽度就是手机屏幕宽度，高度根据宽度比便自动缩放
        private fun imgReset() {
            webView.loadUrl(
                "javascript:(function(){" +
                        "var objs = document.getElementsByTagName('img'); " +
                        "for(var i=0;i<objs.length;i++)  " +
                        "{"
                        + "var img = objs[i]; "
                        + "       img.style.maxWidth = '100%'; img.style.height = 'auto';  "
                        + "}" +
                        "})()"
            )
        }

        //注入js函数监听
        private fun addImageClickListner() {
            // 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，在还是执行的时候调用本地接口传递url过去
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

}
