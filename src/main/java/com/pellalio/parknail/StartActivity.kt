/*
 * Shows the start layout full-screen in portrait, then opens MainActivity after a delay.
 */
package com.pellalio.parknail

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager
import com.pellalio.parknail.ui.activity.MainActivity

class StartActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)  //隐藏状态栏
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT  //设置屏幕竖屏
        setContentView(R.layout.activity_start)

        // After 1000 ms the main screen starts, and finish() removes this screen so Back does not
        // return to it.
        Handler().postDelayed({ //一秒后执行
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }, 1000)
    }
}
