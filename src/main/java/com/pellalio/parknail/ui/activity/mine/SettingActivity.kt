/*
 * Settings screen: it opens the phone-binding and about screens, dials a contact number supplied
 * by the presenter, and logs out after a confirmation. onCreate asks the presenter for the number,
 * which comes back through showMobile into tel. The logout dialog calls presenter.outLogin, whose
 * callback outLogin opens MainActivity and closes this screen.
 */
package com.pellalio.parknail.ui.activity.mine

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.pellalio.parknail.R
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.presenter.SettingPresenter
import com.pellalio.parknail.ui.activity.MainActivity
import com.pellalio.parknail.utils.DialogUtils
import com.pellalio.parknail.view.SettingView
import kotlinx.android.synthetic.main.activity_setting.*

/**
 * 设置
 */
class SettingActivity : BaseActivity<SettingPresenter>(), SettingView {

    override fun createPresenter(): SettingPresenter = SettingPresenter(this)

    //拨打的电话号码
    private var tel = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        initView()
        initListener()
        // The number arrives later through showMobile; until then tel stays empty and the dial row
        // does nothing.
        presenter.showMobile()
    }


    private fun initView() {
        tv_title.text = "设置"
    }

    private fun initListener() {
        back_iv.setOnClickListener(this)
        bar_phone.setOnClickListener(this)
        bar_about.setOnClickListener(this)
        bar_mobile.setOnClickListener(this)
        tv_out_login.setOnClickListener(this)
    }


    @SuppressLint("NonConstantResourceId")
    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.back_iv -> finish()
            R.id.bar_phone -> {//绑定手机号码
                startActivity(Intent(this, BindShowPhoneActivity::class.java))
            }
            R.id.bar_about-> { //关于
                 startActivity(Intent(this,AboutActivity::class.java))
            }
            R.id.bar_mobile-> {//拨打电话
                // An empty tel means no number has arrived yet, so the tap is ignored.
                if(tel!="") {
                    // ACTION_DIAL only opens the dialer with the number filled in; it does not
                    // place the call, so no call permission is needed.
                    val intent = Intent(Intent.ACTION_DIAL)
                    val data: Uri = Uri.parse("tel:$tel")
                    intent.data = data
                    startActivity(intent)
                }
            }
            R.id.tv_out_login->{//确认退出登录
                DialogUtils.getInstance().basePrompt(this, "你确定要退出登录吗?", "确定", object : DialogUtils.OnStringCall {
                    override fun onBack(result: String) {
                        presenter.outLogin()
                    }
                }).show()
            }
            else -> {
            }
        }
    }

    // The value is stored even when empty, but the label is only overwritten for a non-empty
    // number, so the layout's own text stays otherwise.
    override fun showMobile(mobile: String) {
        tel=mobile
        if(""!=mobile) {
            tv_mobile.text = tel
        }
    }

    // Finishing after starting MainActivity keeps Back from returning to this screen.
    override fun outLogin(){
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

}
