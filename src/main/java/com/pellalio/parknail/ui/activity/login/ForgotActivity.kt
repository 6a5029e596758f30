/*
 * Lets a user reset a forgotten password with a phone number, an SMS verification code and a new
 * password typed twice. One shared TextWatcher and the agreement toggle both apply the same rule:
 * the submit button is enabled only while the agreement is selected and all four fields are
 * non-empty. onClick then checks the values more strictly before passing them to ForgotPresenter.
 * The ForgotView callbacks implemented here finish the flow: startCountdown locks the code button
 * for 60 seconds, and reset clears the stored session and returns to LoginActivity.
 */
package com.pellalio.parknail.ui.activity.login

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.pellalio.baselib.bean.UserBean
import com.pellalio.baselib.common.UserConfig
import com.pellalio.baselib.util.MobileUtil
import com.pellalio.baselib.util.ToastUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.presenter.ForgotPresenter
import com.pellalio.parknail.view.ForgotView
import kotlinx.android.synthetic.main.activity_forgot.*

/**
 * 忘记密码
 */
class ForgotActivity : BaseActivity<ForgotPresenter>(), ForgotView, View.OnClickListener {

    // Holds the most recent countdown; each downCount call replaces it with a new timer.
    private var timer: CountDownTimer? = null
    // Passes this activity as the view the presenter reports to.
    override fun createPresenter(): ForgotPresenter = ForgotPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot)
        initView()
        initListener()
    }

    // The agreement starts selected, so filling the four fields is enough to enable the button.
    private fun initView() {
        tv_title.text = "忘记密码"
        btn_commit.isEnabled = false
        iv_select.isSelected = true
    }

    private fun initListener() {
        val textWatch = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

                // Checks only that the fields are non-empty, for example all filled but agreement
                // unselected gives false; phone format and password match are checked later in
                // onClick.
                btn_commit.isEnabled =
                    iv_select.isSelected
                    && edt_phone.text.isNotEmpty()
                    && edt_code.text.isNotEmpty()
                    && edt_password.text.isNotEmpty()
                    && edt_confirm.text.isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }

        // Sharing one watcher means an edit in any field re-evaluates all four.
        edt_phone.addTextChangedListener(textWatch)
        edt_code.addTextChangedListener(textWatch)
        edt_password.addTextChangedListener(textWatch)
        edt_confirm.addTextChangedListener(textWatch)

        back_iv.setOnClickListener(this)
        tv_code.setOnClickListener(this)
        btn_commit.setOnClickListener(this)
        iv_select.setOnClickListener(this)
        tv_agreement.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.back_iv -> finish()
            R.id.tv_code -> {
                // Requesting a code needs only a valid phone number; an invalid one shows a toast
                // and the presenter is not called.
                if(!MobileUtil.getInstance().isMobileNO(edt_phone.text.toString())){
                    ToastUtil.getInstance().showShortToast("请输入正确的手机号")
                    return
                }
                presenter.code(edt_phone.text.toString())
            }
            R.id.btn_commit -> {
                // The checks run in order and the first failure shows its toast and stops; an
                // empty confirm field with a filled password fails at the mismatch check.
                if (edt_phone.text.isEmpty()) {
                    ToastUtil.getInstance().showShortToast("请输入手机号")
                    return
                }
                if (!MobileUtil.getInstance().isMobileNO(edt_phone.text.toString())) {
                    ToastUtil.getInstance().showShortToast("请输入正确的手机号")
                    return
                }
                if (edt_code.text.isEmpty()) {
                    ToastUtil.getInstance().showShortToast("请输入验证码")
                    return
                }
                if (edt_password.text.isEmpty()) {
                    ToastUtil.getInstance().showShortToast("请输入密码")
                    return
                }
                if (edt_confirm.text.toString() != edt_password.text.toString()) {
                    ToastUtil.getInstance().showShortToast("两次输入的密码不一致，请重新输入")
                    return
                }
                presenter.resetPassword(
                    edt_phone.text.toString(),
                    edt_code.text.toString(),
                    edt_password.text.toString()
                )
            }
            R.id.iv_select -> {
                // Toggling the image does not fire the TextWatcher, so the enable rule is
                // recomputed here.
                iv_select.isSelected = !iv_select.isSelected
                btn_commit.isEnabled =
                    iv_select.isSelected
                    && edt_phone.text.isNotEmpty()
                    && edt_code.text.isNotEmpty()
                    && edt_password.text.isNotEmpty()
                    && edt_confirm.text.isNotEmpty()
            }
            R.id.tv_agreement -> {
                startActivity(Intent(this, AgreementActivity::class.java))
            }
        }
    }

    override fun startCountdown() {
        downCount()
    }

    override fun reset() {
        ToastUtil.getInstance().showSuccessToast("修改成功，请重新登录")
        // Clearing the token and replacing user info with a new UserBean forces a fresh login;
        // finish keeps this screen off the back stack.
        UserConfig.setRequestToken("")
        UserConfig.updateUserInfo(UserBean())
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }

    private fun downCount() {
        // Runs for 60000 ms with 1000 ms ticks; the label shows whole seconds left by integer
        // division, e.g. 59400 ms shows "59s".
        timer = object : CountDownTimer(60000, 1000) {
            override fun onFinish() {
                tv_code.apply {
                    isClickable = true
                    isEnabled = true
                    text = "发送验证码"
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                tv_code.text = "${millisUntilFinished / 1000}s"
                // The code button is disabled on every tick and only re-enabled, with its label
                // restored, in onFinish.
                tv_code.isClickable = false
                tv_code.isEnabled = false
            }
        }
        timer?.start()
    }

}
