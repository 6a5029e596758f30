/*
 * Shows the signed-in user's phone number with its middle digits masked, and opens
 * VerifyPhoneActivity to change it. The number is read from UserConfig's username in onResume
 * rather than onCreate. So it is read again each time the screen comes back to the foreground.
 */
package com.pellalio.parknail.ui.activity.mine

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.pellalio.baselib.base.BaseActivity
import com.pellalio.baselib.common.UserConfig
import com.pellalio.parknail.R

class BindShowPhoneActivity : BaseActivity() {
    override fun statusBarTextDark(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_bind_phone)
        findViewById<TextView>(R.id.tv_title).text = "手机号换绑"
        findViewById<ImageView>(R.id.back_iv).setOnClickListener(this)
        findViewById<Button>(R.id.btn_alter).setOnClickListener(this)
    }

    // 隐藏11位手机号中间四位
    private fun alterString(phone: String): String {
        var result = phone
        // Only 11-character values are masked, for example 13812345678 becomes 138****5678; any
        // other length is shown unchanged.
        if (phone.length == 11) result = "${phone.substring(0, 3)}****${phone.substring(phone.length - 4)}"
        return result
    }

    override fun onResume() {
        super.onResume()
        // The !! throws if the stored username is null.
        findViewById<TextView>(R.id.tv_phone).text = alterString(UserConfig.getUserInfo().username!!)
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when(view.id) {
            R.id.back_iv -> finish()
            R.id.btn_alter -> startActivity(Intent(this@BindShowPhoneActivity, VerifyPhoneActivity::class.java))
        }
    }
}
