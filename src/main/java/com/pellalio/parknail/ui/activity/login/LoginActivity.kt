/*
 * Signs a user in with a phone number and password, clearing the stored request token whenever the
 * screen is created. The button rule matches the password-reset screen but covers two fields: the
 * agreement must be selected and both fields non-empty. On submit, onClick checks presence, phone
 * format and password, then calls LoginPresenter.login. The LoginView login callback opens
 * MainActivity and closes this screen. Other clickable texts open registration, SMS login,
 * forgot-password and agreement screens.
 */
package com.pellalio.parknail.ui.activity.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.pellalio.baselib.bean.UserInfoBean
import com.pellalio.baselib.common.UserConfig
import com.pellalio.baselib.util.MobileUtil
import com.pellalio.baselib.util.ToastUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.presenter.LoginPresenter
import com.pellalio.parknail.ui.activity.MainActivity
import com.pellalio.parknail.view.LoginView
import kotlinx.android.synthetic.main.activity_login.*

/**
 * 登录
 */
class LoginActivity : BaseActivity<LoginPresenter>(), LoginView, View.OnClickListener {

    override fun createPresenter(): LoginPresenter = LoginPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Runs on every creation, including recreation with a saved state, so no earlier token
        // stays set while this screen is shown.
        UserConfig.setRequestToken("")

        initView()
        initListener()
    }

    private fun initView() {
        // Because the agreement is preselected, typing both fields is enough to enable login.
        iv_select.isSelected = true // 默认选中同意协议
        btn_commit.isEnabled = false
    }

    private fun initListener() {
        val textWatch = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // For example, with the username filled, the password empty and the agreement
                // selected, the button stays disabled.
                btn_commit.isEnabled =
                    iv_select.isSelected // 判断是否选中用户协议
                    && edt_username.text.isNotEmpty()
                    && edt_password.text.isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }

        edt_username.addTextChangedListener(textWatch)
        edt_password.addTextChangedListener(textWatch)

        back_iv.setOnClickListener(this) // 返回
        iv_select.setOnClickListener(this) // 同意协议
        tv_forgot.setOnClickListener(this) // 忘记密码
        tv_register.setOnClickListener(this) // 注册
        tv_hint_register.setOnClickListener(this) // 提示注册
        tv_code_login.setOnClickListener(this) // 短信登录
        tv_agreement.setOnClickListener(this) // 用户协议
        btn_commit.setOnClickListener(this) // 登录
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.back_iv -> {// 返回
                // Back opens MainActivity explicitly instead of only finishing, then removes this
                // screen.
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
            R.id.btn_commit -> {
                // 登录
                if ("" == edt_username.text.toString()) {
                    ToastUtil.getInstance().showShortToast("请输入手机号")
                    return
                }
                if (!MobileUtil.getInstance().isMobileNO(edt_username.text.toString())) {
                    ToastUtil.getInstance().showShortToast("请输入正确的手机号")
                    return
                }
                if ("" == edt_password.text.toString()) {
                    ToastUtil.getInstance().showShortToast("请输入密码")
                    return
                }
                presenter.login(
                    edt_username.text.toString(),
                    edt_password.text.toString()
                )
            }
            R.id.iv_select -> {// 选中用户协议
                iv_select.isSelected = !iv_select.isSelected
                // Toggling the agreement does not trigger the TextWatcher, so the enable rule is
                // repeated here.
                btn_commit.isEnabled =
                    iv_select.isSelected // 判断是否选中用户协议
                    && edt_username.text.isNotEmpty()
                    && edt_password.text.isNotEmpty()
            }
            R.id.tv_forgot -> startActivity(
                Intent(
                    this,
                    ForgotActivity::class.java
                )
            ) // 忘记密码
            R.id.tv_register -> startActivity(
                Intent(
                    this,
                    RegisterActivity::class.java
                )
            ) // 注册
            // Both register entries open the same RegisterActivity.
            R.id.tv_hint_register -> startActivity(
                Intent(
                    this,
                    RegisterActivity::class.java
                )
            ) // 提示注册
            R.id.tv_code_login -> startActivity(
                Intent(
                    this,
                    CodeLoginActivity::class.java
                )
            ) // 短信登录
            R.id.tv_agreement -> startActivity(
                Intent(
                    this,
                    AgreementActivity::class.java
                )
            ) // 用户协议
        }
    }

    // The intent carries the extra "name" set to this class's fully qualified name; finish removes
    // the login screen from the back stack.
    override fun login(response: UserInfoBean) {
        startActivity(
            Intent(this, MainActivity::class.java).putExtra(
                "name",
                LoginActivity::class.java.name
            )
        )
        finish()
    }

}
