/*
 * Verifies the account's current phone number with an SMS code before it can be changed. Edits to
 * the phone and code fields run one shared watcher that recomputes whether the code and commit
 * buttons are enabled. The code button asks the presenter for a code, and the commit button sends
 * the number and code for checking. The AlterBindPhoneView callbacks drive the rest:
 * startCountdown locks the code button for 60 seconds, and correct hands the verified number and
 * code to AlterPhoneActivity.
 */
package com.pellalio.parknail.ui.activity.mine

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.pellalio.baselib.common.UserConfig
import com.pellalio.baselib.util.MobileUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.presenter.AlterBindPhonePresenter
import com.pellalio.parknail.view.AlterBindPhoneView

class VerifyPhoneActivity : BaseActivity<AlterBindPhonePresenter>(), AlterBindPhoneView {
    override fun createPresenter(): AlterBindPhonePresenter {
        return AlterBindPhonePresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_alter)
        // initView runs before initListener, so filling in the stored number does not trigger the
        // watcher. Both buttons keep their initial states until the user first edits a field.
        initView()
        initListener()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "验证原手机号"
        findViewById<EditText>(R.id.edt_phone).hint = "请输入原手机号"
        findViewById<Button>(R.id.btn_commit).text = "绑定新手机号"
        findViewById<Button>(R.id.btn_commit).isEnabled = false
        // The phone field is editable only when the stored number fails isMobileNO. For example, a
        // missing or malformed number can be typed in by hand.
        findViewById<EditText>(R.id.edt_phone).setText(UserConfig.getUserInfo().mobile)
        // 已绑定有效手机号时不允许修改
        findViewById<EditText>(R.id.edt_phone).isEnabled =
            !MobileUtil.getInstance().isMobileNO(UserConfig.getUserInfo().mobile)
    }

    private fun initListener() {
        // 监听输入框
        val watcher: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // Any edit in either field recomputes both buttons. The code button needs a valid
            // number and no countdown running. The commit button needs a valid number and a
            // non-empty code.
            override fun afterTextChanged(s: Editable) {
                findViewById<Button>(R.id.btn_code).isEnabled =
                    (MobileUtil.getInstance().isMobileNO(findViewById<EditText>(R.id.edt_phone).text.toString())
                            && !isDown)
                findViewById<Button>(R.id.btn_commit).isEnabled =
                    (MobileUtil.getInstance().isMobileNO(findViewById<EditText>(R.id.edt_phone).text.toString())
                            && findViewById<EditText>(R.id.edt_code).text.toString() != "")
            }
        }
        findViewById<EditText>(R.id.edt_phone).addTextChangedListener(watcher)
        findViewById<EditText>(R.id.edt_code).addTextChangedListener(watcher)
        // 监听点击
        findViewById<ImageView>(R.id.back_iv).setOnClickListener(this)
        // Each button is routed through this activity's onClick, after BaseActivity's own
        // handling.
        findViewById<Button>(R.id.btn_code).setOnClickListener(this)
        findViewById<Button>(R.id.btn_commit).setOnClickListener(this)
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.getId()) {
            R.id.back_iv -> finish()
            // Both requests read the phone field at click time, so the number sent is whatever is
            // shown then.
            R.id.btn_code -> presenter.code(findViewById<EditText>(R.id.edt_phone).text.toString())
            R.id.btn_commit -> presenter.verify(
                findViewById<EditText>(R.id.edt_phone).text.toString(),
                findViewById<EditText>(R.id.edt_code).text.toString()
            )
        }
    }

    private var timer: CountDownTimer? = null
    /**
     * isDown is true from the first countdown tick until onFinish. The watcher reads it so that
     * typing during a countdown cannot re-enable the code button.
     */
    private var isDown = false
    override fun startCountdown() {
        downCount()
    }

    override fun correct(mobile: String, code: String) {
        // This screen closes before AlterPhoneActivity opens, so going back from there does not
        // return here. The extras keys "mobile" and "code" must match what AlterPhoneActivity
        // reads.
        finish()
        startActivity(
            Intent(this, AlterPhoneActivity::class.java)
                .putExtra("mobile", mobile)
                .putExtra("code", code)
        )
    }

    // 倒计时
    private fun downCount() {
        // The countdown runs 60 seconds with one tick per second. Each tick shows whole seconds
        // left by integer division, so 45300 ms remaining shows "45s".
        timer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<Button>(R.id.btn_code).text = "" + millisUntilFinished / 1000 + "s"
                findViewById<Button>(R.id.btn_code).isClickable = false
                findViewById<Button>(R.id.btn_code).isEnabled = false
                isDown = true
            }

            // onFinish restores the button's label and clickability and clears isDown. Later edits
            // can then enable the button again.
            override fun onFinish() {
                findViewById<Button>(R.id.btn_code).isClickable = true
                findViewById<Button>(R.id.btn_code).isEnabled = true
                findViewById<Button>(R.id.btn_code).text = "获取验证码"
                isDown = false
            }
        }.start()
    }
}
