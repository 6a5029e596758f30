/*
 * Shows an about screen: onCreate loads the layout, sets a fixed title, shows the installed app's
 * version name and wires the back arrow, then asks the server for the about text. That request
 * goes through RxJavaHelper and RetrofitHelper's apiHelper. On success, the about_park field of
 * the reply is rendered as rich text into tv_about. Clicks pass to the base class first, and the
 * back arrow finishes the activity.
 */
package com.pellalio.parknail.ui.activity.mine

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.pellalio.baselib.base.BaseActivity
import com.pellalio.parknail.R
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.AboutBean
import com.zzhoujay.richtext.RichText

/**
 * 版本介绍页面
 */
class AboutActivity : BaseActivity(){


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)

        findViewById<TextView>(R.id.tv_title).text = "关于园丁"
        findViewById<TextView>(R.id.tv_version).text = code()
        findViewById<ImageView>(R.id.back_iv).setOnClickListener(this)

        showAbout()

    }

    override fun onClick(view: View) {
        super.onClick(view)

        when(view.id){
            R.id.back_iv -> finish()
        }
    }

    /**
     * Reads versionName from this app's own package info; if the lookup throws
     * NameNotFoundException, the fixed string below is shown instead.
     */
    private fun code(): String {
        return try {
            packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            "1.0.1_release"
        }
    }

    private fun showAbout(){
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.showAbout(),
                object :DataCallback<AboutBean>(){
                    override fun onSuccess(response: AboutBean?) {
                        // about_park is null when the response is null; it is handed to RichText
                        // unchanged, and the result is drawn into tv_about.
                        RichText.from(response?.about_park).bind(this).into(findViewById(R.id.tv_about))
                    }
                })
    }

    override fun statusBarTextDark(): Boolean {
        return true
    }

}
