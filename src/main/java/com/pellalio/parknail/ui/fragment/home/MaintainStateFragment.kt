/*
 * Shows the status of a maintenance service for one service type and lets the user apply for it or
 * file a fault report. The type comes from the fragment arguments and goes to the presenter. The
 * presenter answers through state, which redraws the status views and stores type and state. Later
 * clicks branch on those stored values. Apply-again either opens the report form or asks the
 * presenter to apply again. Commit validates the phone and contact fields before sending the
 * report. When the presenter calls apply, the fragment moves to MeetingStateActivity and closes
 * its host activity.
 */
package com.pellalio.parknail.ui.fragment.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.pellalio.baselib.util.MobileUtil
import com.pellalio.baselib.util.ToastUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.base.BaseFragment
import com.pellalio.parknail.presenter.MaintainStatePresenter
import com.pellalio.parknail.ui.activity.home.MeetingStateActivity
import com.pellalio.parknail.view.MaintainStateView
import com.pellalio.parknail.utils.ConstantIntent
import kotlinx.android.synthetic.main.fragment_property_state.*

class MaintainStateFragment : BaseFragment<MaintainStatePresenter>(), MaintainStateView {


    override fun createPresenter() = MaintainStatePresenter(this)

    override fun layout_id() = R.layout.fragment_property_state

    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        initView()
        initListener()
    }

    private fun initView() {
        // Without arguments the presenter is never asked for a status, so state stays -1 and the
        // apply-again button matches no case. A missing "type" key falls back to 0.
        if (arguments != null) {
            presenter.showStart(arguments!!.getInt("type", 0))
        }
    }


    private fun initListener() {
        btn_apply_again.setOnClickListener(this)
        btn_commit.setOnClickListener(this)
    }

    private var type = 0
    // Holds the last status code passed to viewState and stays at -1 until the presenter reports
    // one. onClick branches on it.
    var state = -1

    // state codes: 86 not enabled, 200 approved, 404 under review, 500 rejected, 654 show report form
    private fun viewState(type: Int, state: Int, remark: String?) {
        // A code outside the five cases changes no view, but it is still stored below.
        when (state) {
            ConstantIntent.STATE_SUCCESS -> {
                iv_state.setImageResource(R.mipmap.icon_success)
                tv_state.text = "审核成功"
                tv_explain.text = "请详细说明您的具体情况，对应工作人员会在1-3个工作日处理完毕~"
                btn_apply_again.text = "去提交故障"
                btn_apply_again.visibility = View.VISIBLE
                bar_state.visibility = View.VISIBLE
                bar_apply.visibility = View.INVISIBLE
            }
            ConstantIntent.STATE_FAILURE -> {
                iv_state.setImageResource(R.mipmap.icon_failure)
                tv_state.text = "审核失败"
                // The remark from the presenter is shown as the failure reason.
                tv_explain.text = remark
                btn_apply_again.text = "继续申请"
                btn_apply_again.visibility = View.VISIBLE
                bar_state.visibility = View.VISIBLE
                bar_apply.visibility = View.INVISIBLE
            }
            ConstantIntent.STATE_UNDER -> {
                iv_state.setImageResource(R.mipmap.icon_under_review)
                tv_state.text = "平台审核中"
                tv_explain.text = "工作人员会在1-3个工作日内处理完毕。请耐心等待~"
                // While under review nothing is offered, so the button is hidden and its text is
                // left as it was.
                btn_apply_again.visibility = View.INVISIBLE
                bar_state.visibility = View.VISIBLE
                bar_apply.visibility = View.INVISIBLE
            }
            ConstantIntent.STATE_INITIAL -> {
                // Types 1 to 3 each pick a service icon. Any other type keeps whatever image the
                // view already shows.
                when (type) {
                    1 -> iv_state.setImageResource(R.mipmap.icon_maintain_water)
                    2 -> iv_state.setImageResource(R.mipmap.icon_maintain_phone)
                    3 -> iv_state.setImageResource(R.mipmap.icon_maintain_other)
                }
                tv_state.text = "未开通此项服务"
                tv_explain.text = "开通之后, 提交故障申报,我们工作人员会在1-3个工作日内处理完毕。"
                btn_apply_again.text = "申请开通"
                btn_apply_again.visibility = View.VISIBLE
                bar_state.visibility = View.VISIBLE
                bar_apply.visibility = View.INVISIBLE
            }
            ConstantIntent.STATE_COMMIT -> {
                bar_apply.visibility = View.VISIBLE
                bar_state.visibility = View.INVISIBLE
            }
        }
        // Stored after the views are updated, so the next click acts on the status now on screen.
        this.type = type
        this.state = state
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btn_apply_again -> {
                when (state) {
                    ConstantIntent.STATE_SUCCESS -> {
                        // An approved service opens the report form locally, without going through
                        // the presenter.
                        bar_apply.visibility = View.VISIBLE
                        bar_state.visibility = View.INVISIBLE
                    }
                    ConstantIntent.STATE_INITIAL -> {
                        // The not-enabled and rejected states both send the application again for
                        // the stored type. The under-review and form states do nothing on this
                        // button.
                        presenter.apply(type)
                    }
                    ConstantIntent.STATE_FAILURE -> {
                        presenter.apply(type)
                    }
                }
            }

            R.id.btn_commit -> {
                // The phone is checked before the contact, so only the first problem is shown in a
                // toast. The description is sent even when it is empty.
                if (!MobileUtil.getInstance().isMobileNO(edt_phone.text.toString())) {
                    ToastUtil.getInstance().showShortToast("请输入正确的手机号")
                } else if (edt_contact.text.toString() == "") {
                    ToastUtil.getInstance().showShortToast("请输入联系人")
                } else {
                    presenter.applyReport(
                        type, edt_describe.text.toString(), edt_contact.text.toString(),
                        edt_phone.text.toString()
                    )
                }
            }
        }

    }

    var explainFailure: String = "失败原因: 你那栋楼还未签好电话线路，请等待客服端开通通知~"


    override fun state(type: Int, state: Int, remark: String?) {
        viewState(type, state, remark)
    }

    override fun apply() {
        // Called by the presenter once the application goes through. It opens the status screen
        // with the maintain type, then finishes the host activity if the context is one.
        startActivity(
            Intent(context, MeetingStateActivity::class.java)
                .putExtra("type", ConstantIntent.TYPE_VALUE_MAINTAIN)
        )
        val c = context
        if (c is Activity) {
            c.finish()
        }
    }

    var onChildClickListener: OnChildClickListener? = null

    // Lets a caller receive a clicked view together with a type value.
    interface OnChildClickListener {
        fun onClick(view: View, type: Int)
    }
}
