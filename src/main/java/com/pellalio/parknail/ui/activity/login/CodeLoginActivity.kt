/*
 * Verification-code login screen: the user enters a phone number and code, keeps the agreement
 * toggle selected, and taps commit to pass both values to the presenter's login. Tapping the
 * send-code label checks the number locally before asking the presenter for a code. The presenter
 * calls back startCountdown, which starts a 60-second timer, and login, which opens the main
 * screen. The commit button's enabled state is recomputed from the toggle and both fields whenever
 * any of them changes.
 */
package com.pellalio.parknail.ui.activity.login

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.pellalio.baselib.bean.UserInfoBean
import com.pellalio.baselib.util.MobileUtil
import com.pellalio.baselib.util.ToastUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.presenter.LoginCodePresenter
import com.pellalio.parknail.ui.activity.MainActivity
import com.pellalio.parknail.view.LoginCodeView
import kotlinx.android.synthetic.main.activity_login_code.*

/**
 * 验证码登陆
 */
class CodeLoginActivity : BaseActivity<LoginCodePresenter>(), LoginCodeView, View.OnClickListener {
    override fun createPresenter(): LoginCodePresenter = LoginCodePresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_code)
        initView()
        initListener()
    }


    // Kept as a field so onDestroy can cancel it; otherwise ticks could keep writing to this
    // screen's views after it is destroyed.
    private var timer: CountDownTimer? = null

    override fun onDestroy() {
        super.onDestroy()
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
    }

    private fun initView() {
        tv_title.text = "验证码登录"
        // Commit starts disabled because both fields start empty, and the toggle starts selected,
        // so at first only the two fields decide whether commit is enabled.
        btn_commit.isEnabled = false
        iv_select.isSelected = true
    }

    private fun initListener() {
        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Same rule as in the toggle branch of onClick; both places must match or the
                // button state will depend on which input changed last.
                btn_commit.isEnabled = iv_select.isSelected && edt_phone.text.isNotEmpty() && edt_code.text.isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        }

        edt_phone.addTextChangedListener(textWatcher)
        edt_code.addTextChangedListener(textWatcher)
        tv_code.setOnClickListener(this)
        iv_select.setOnClickListener(this)
        back_iv.setOnClickListener(this)
        btn_commit.setOnClickListener(this)
        tv_agreement.setOnClickListener(this)
    }


    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.btn_commit -> presenter.login(edt_phone.text.toString(), edt_code.text.toString())
            R.id.back_iv -> finish()
            R.id.tv_code -> {
                // An invalid number returns early, so no code request is sent and the countdown
                // never starts.
                if (!MobileUtil.getInstance().isMobileNO(edt_phone.text.toString())) {
                    ToastUtil.getInstance().showShortToast("请输入正确的手机号")
                    return
                }
                presenter.code(edt_phone.text.toString())
            }

            R.id.iv_select -> {
                iv_select.isSelected = iv_select.isSelected == false
                // Recomputed here because toggling changes no text, so the text watcher would not
                // run.
                btn_commit.isEnabled = iv_select.isSelected && edt_phone.text.isNotEmpty() && edt_code.text.isNotEmpty()
            }
            R.id.tv_agreement -> {
                startActivity(Intent(this,AgreementActivity::class.java))
            }
        }
    }

    override fun startCountdown() {
        downCount()
    }

    private fun downCount() {
        //倒计时60秒，每1秒执行一次onTick方法

        timer = object : CountDownTimer(60000, 1000) {
            //每1秒执行一次，参数为剩余时间，毫秒为单位
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, e.g. 59,400 ms remaining shows "59s".
                tv_code.text = "${millisUntilFinished / 1000}s"
                // The label stays unclickable for the whole countdown, which prevents repeated
                // code requests until onFinish restores it.
                tv_code.isClickable = false
                tv_code.isEnabled = false
            }

            override fun onFinish() {
                tv_code.isClickable = true
                tv_code.isEnabled = true
                tv_code.text = "发送验证码"
            }

        }.start()
    }


    override fun login(response: UserInfoBean) {
        // Passes this class's fully qualified name under the "name" extra.
        startActivity(Intent(this,MainActivity::class.java).putExtra("name",javaClass.name))
    }

}
