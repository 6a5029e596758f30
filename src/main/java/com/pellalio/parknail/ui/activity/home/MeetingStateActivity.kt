/*
 * Shows a confirmation screen after a submission, and picks its title, hint text and visible
 * buttons from the launching intent. onCreate reads the "id" extra, then initView fills the views
 * and initListener sends all four buttons to onClick. The "type" extra is checked first and takes
 * priority over the "name" extra, which holds the simple class name of the submitting activity.
 * onClick later reuses the stored id and the "name" extra to open the matching reservation detail.
 */
package com.pellalio.parknail.ui.activity.home

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View

import com.pellalio.parknail.R
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.presenter.MeetingStatePresenter
import com.pellalio.parknail.ui.activity.MainActivity
import com.pellalio.parknail.ui.activity.login.CompanyApplyActivity
import com.pellalio.parknail.ui.activity.login.RegisterActivity
import com.pellalio.parknail.ui.activity.mine.ReservationStateActivity
import com.pellalio.parknail.view.MeetingStateView
import com.pellalio.parknail.utils.ConstantIntent

import kotlinx.android.synthetic.main.activity_meeting_state.*

class MeetingStateActivity : BaseActivity<MeetingStatePresenter>(),MeetingStateView {
    // Hint text for every name branch that also makes btn_go_main visible.
    private val Enter = "申请已提交到后台，等待审核\n通过后可解锁全部功能，预计1-3个工作日"
    // Meeting and Canteen are HTML fragments passed to Html.fromHtml, so their font and strong
    // tags render as coloured and bold spans rather than as literal text.
    private val Meeting = """<font color=#6F6A6A6A>收到您的会议预约需求! 我们将为您提供干净舒适的会议环境！请在</font>  <strong><font color=#FF000000>预定的时间内</font></strong>  <font color=#6F6A6A6A>按时到达。</font>"""
    private val Canteen = """<font color=#6F6A6A6A>收到您的食堂订餐需求! 我们将为您提供干净舒适的用餐环境！请在</font>  <strong><font color=#FF000000>预定的时间内</font></strong>  <font color=#6F6A6A6A>按时到达。</font>"""
    private val Maintain = "收到您的物业申报需求! 我们将在1-3个工作日内进行处理。"

    // Reservation id from the "id" extra. It stays -1 when the extra is absent, and
    // btn_check_order then ignores clicks.
    private var id = -1

    override fun createPresenter(): MeetingStatePresenter {
        return MeetingStatePresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meeting_state)
        id = intent.getIntExtra("id",id)
        initView()
        initListener()
    }
    private fun initView() {
        // The maintenance case returns early, so none of the name branches below run for it. The
        // check-order button is hidden and only the go-home button gets the blue background.
        if(intent.getIntExtra("type", -1)==ConstantIntent.TYPE_VALUE_MAINTAIN){
            tv_title.text = "提交成功"
            tv_hint_value.text = Maintain
            btn_check_order.visibility = View.GONE
            // The getDrawable overload with a theme argument exists from API 21; older devices use
            // the deprecated one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                btn_go_home.background = resources.getDrawable(R.drawable.sel_round_blue_5, null)
            } else {
                btn_go_home.background = resources.getDrawable(R.drawable.sel_round_blue_5)
            }
            return
        }
        // Names are compared with class simple names. If no branch matches, the title, hint and
        // btn_go_main keep whatever the layout defines.
        if(intent.getStringExtra("name") ==MeetingActivity::class.java.simpleName){
            tv_title.text = "提交需求成功"
              // From API 24 fromHtml takes a flags argument, and 0 is the legacy mode. Older
              // versions fall back to the one-argument call.
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                  tv_hint_value.text = Html.fromHtml(Meeting,0)
              }else{
                  tv_hint_value.text = Html.fromHtml(Meeting)
              }
        } else if(intent.getStringExtra("name") ==DiningActivity::class.java.simpleName){
            tv_title.text = "提交需求成功"
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tv_hint_value.text = Html.fromHtml(Canteen,0)
            } else{
                tv_hint_value.text = Html.fromHtml(Canteen)
            }
        } else if(intent.getStringExtra("name")== RegisterActivity::class.java.simpleName){
            tv_title.text = "提交成功"
             tv_hint_value.text = Enter
            btn_go_main.visibility = View.VISIBLE
        }else if(intent.getStringExtra("name")== SwitchLocationActivity::class.java.simpleName){
            tv_title.text = "提交成功"
            tv_hint_value.text = Enter
            btn_go_main.visibility = View.VISIBLE
        }else if(intent.getStringExtra("name")== CompanyApplyActivity::class.java.simpleName){
            tv_title.text = "提交成功"
            tv_hint_value.text = Enter
            btn_go_main.visibility = View.VISIBLE
        }else if(intent.getStringExtra("name")== EnterAppleActivity::class.java.simpleName){
            tv_title.text = "提交成功"
            tv_hint_value.text = Enter
            btn_go_main.visibility = View.VISIBLE
        }
    }
    private fun initListener() {
        back_iv.setOnClickListener(this)
        btn_check_order.setOnClickListener(this)
        btn_go_home.setOnClickListener(this)
        btn_go_main.setOnClickListener(this)
    }
    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.back_iv -> {
                finish()
            }
            R.id.btn_go_home -> {
                finish()
            }
            R.id.btn_check_order -> {
                // Without an id there is no reservation to open, so the click does nothing.
                if(id!=-1){
                    // Example: a name equal to MeetingActivity's simple name gives type 2. Any
                    // other name, including a dining submission, gives 1.
                    val type = if(intent.getStringExtra("name") ==MeetingActivity::class.java.simpleName){
                        2  //会议室
                    }else{
                        1
                    }
                    startActivity(Intent(
                            this, ReservationStateActivity::class.java).putExtra("id",id).putExtra("type",type))
                    // Finishing here means pressing back from the reservation detail skips this
                    // screen.
                    finish()
                }
            }
            R.id.btn_go_main -> {
                // There is no finish() here, unlike the other buttons, so this screen stays below
                // MainActivity for this plain intent.
                startActivity(Intent(this, MainActivity::class.java))
            }
            else -> {
            }
        }
    }


}
