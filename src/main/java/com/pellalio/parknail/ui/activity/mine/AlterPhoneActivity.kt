/*
 * Binds a new phone number after the old one has been checked. The old mobile and its code arrive
 * as intent extras and are sent along with the new number and its SMS code. One TextWatcher on
 * both fields enables the code button and the commit button. Through AlterBindPhoneView,
 * startCountdown runs a 60-second timer that locks the code button, and correct sends the user to
 * the login screen.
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
import com.pellalio.baselib.util.MobileUtil
import com.pellalio.baselib.util.ToastUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.presenter.AlterBindPhonePresenter
import com.pellalio.parknail.ui.activity.login.LoginActivity
import com.pellalio.parknail.view.AlterBindPhoneView

/**
 * 修改手机号
 */
class AlterPhoneActivity : BaseActivity<AlterBindPhonePresenter>(),
        AlterBindPhoneView {

    /**
     * Holds the countdown created in downCount; each call to downCount replaces it with a new
     * timer.
     */
    private var timer: CountDownTimer? = null
    /**
     * True from the first tick until onFinish; the watcher reads it so that typing cannot
     * re-enable the code button during a countdown.
     */
    private var isDown: Boolean = false
    private var origin_mobile = ""
    private var origin_code = ""

    override fun createPresenter(): AlterBindPhonePresenter {
        return AlterBindPhonePresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_alter)

        initView()

        initListener()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "绑定新手机号"
        findViewById<EditText>(R.id.edt_phone).hint = "请输入新手机号"
        findViewById<Button>(R.id.btn_commit).text = "完成绑定"

        // The old number and its code from the previous step, passed unchanged to verify on
        // commit.
        origin_mobile = intent.getStringExtra("mobile")
        origin_code = intent.getStringExtra("code")

        // Both buttons start disabled; only the watcher or the timer's onFinish turns them back
        // on.
        findViewById<Button>(R.id.btn_code).isEnabled = false
        findViewById<Button>(R.id.btn_commit).isEnabled = false
    }

    private fun initListener() {
        // 手机号和验证码共用同一个监听
        val watcher = object : TextWatcher {
            // The code button needs a number that passes isMobileNO and no running countdown. The
            // commit button needs a valid number and a non-empty code. For example, a valid number
            // typed 20 s into the countdown still leaves the code button off because isDown is
            // true.
            override fun afterTextChanged(s: Editable) {
                //验证码btn
                findViewById<Button>(R.id.btn_code).isEnabled = (MobileUtil.getInstance().isMobileNO(findViewById<EditText>(R.id.edt_phone).text.toString()) && !isDown)
                //完成绑定btn
                findViewById<Button>(R.id.btn_commit).isEnabled = MobileUtil.getInstance().isMobileNO(findViewById<EditText>(R.id.edt_phone).text.toString())
                        && findViewById<EditText>(R.id.edt_code).text.toString() != ""
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        }
        findViewById<EditText>(R.id.edt_phone).addTextChangedListener(watcher)
        findViewById<EditText>(R.id.edt_code).addTextChangedListener(watcher)

        findViewById<ImageView>(R.id.back_iv).setOnClickListener(this)
        findViewById<Button>(R.id.btn_code).setOnClickListener(this)
        findViewById<Button>(R.id.btn_commit).setOnClickListener(this)
    }

    override fun onClick(view: View) {
        super.onClick(view)

        when (view.id) {
            R.id.back_iv -> finish()
            R.id.btn_code -> {
                //获取验证码
                presenter.code(findViewById<EditText>(R.id.edt_phone).text.toString())
            }
            R.id.btn_commit -> {
                //完成绑定，修改手机号
                presenter.verify(findViewById<EditText>(R.id.edt_phone).text.toString(),
                        findViewById<EditText>(R.id.edt_code).text.toString(), origin_mobile, origin_code)
            }
        }
    }

    /**
     * Called through AlterBindPhoneView; it only starts the local timer.
     */
    override fun startCountdown() {
        downCount()
    }

    /**
     * mobile and code are not used: it shows a re-login toast, opens LoginActivity and closes this
     * screen.
     */
    override fun correct(mobile: String, code: String) {
        ToastUtil.getInstance().showShortToast("请重新登录!")
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }

    private fun downCount() {
        // 60000 ms in total with a tick every 1000 ms; onTick shows whole seconds left, so 42500
        // ms becomes "42s" by integer division.
        timer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<Button>(R.id.btn_code).let {
                    it.text = "${millisUntilFinished / 1000}s"
                    it.isClickable = false
                    it.isEnabled = false
                }
                isDown = true
            }

            // Re-enables the code button and restores its label without checking the phone field
            // again; the watcher checks again only on the next edit.
            override fun onFinish() {
                findViewById<Button>(R.id.btn_code).let {
                    it.isClickable = true
                    it.isEnabled = true
                    it.text = "获取验证码"
                }
                isDown = false
            }
        }
        timer?.start()
    }

}
