/*
 * Shows the result of the user's entry application review, re-fetched from the server every time
 * the screen resumes. onResume calls showUserInfo, which subscribes to the showEnterState request
 * through RxJavaHelper. On success it posts the response on EventBus, maps the server code in
 * response.data to one of three local state tags, and lets showState fill in the title, status
 * text, icon, explanation and retry button. The response is kept in model so the retry button can
 * pass it to EnterAppleActivity.
 */
package com.pellalio.parknail.ui.activity.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.pellalio.baselib.base.BaseActivity
import com.pellalio.parknail.R
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.EnterStateBean

import java.io.Serializable

import org.greenrobot.eventbus.EventBus

/**
 * 入驻状态
 */
class EnterStateActivity : BaseActivity() {
    /**
     * Local tags compared only inside showState; their values matter only in being distinct, since
     * showUserInfo converts server codes into them.
     */
    private val failure = 13
    private val success = 231
    private val under = 31
    /**
     * Holds the latest response; it stays null until the first request succeeds, so a retry click
     * before that sends a null extra.
     */
    private var model: EnterStateBean? = null
    override fun statusBarTextDark(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enter_state)
        // Only click listeners are set here; loading happens in onResume, so the status also
        // refreshes when the user returns from EnterAppleActivity.
        initListener()
    }

    private fun initListener() {
        findViewById<View>(R.id.back_iv).setOnClickListener(this)
        findViewById<View>(R.id.btn_apply_again).setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        showUserInfo()
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.back_iv -> finish()
            // The retry form receives the last response under the key model_info, so it can be
            // prefilled.
            R.id.btn_apply_again -> startActivity(
                Intent(
                    this,
                    EnterAppleActivity::class.java
                ).putExtra("model_info", model as Serializable?)
            )
        }
    }

    /**
     * Only the failure branch shows the remark and the retry button. The success branch leaves
     * tv_explain untouched. Any state other than the three tags closes the screen.
     */
    private fun showState(state: Int, remark: String?) {
        if (state == failure) {
            (findViewById<View>(R.id.tv_title) as TextView).text = "审核失败"
            (findViewById<View>(R.id.tv_state) as TextView).text = "审核失败"
            (findViewById<View>(R.id.iv_state) as ImageView).setImageResource(R.mipmap.icon_failure)
            (findViewById<View>(R.id.tv_explain) as TextView).text = "失败原因: $remark"
            (findViewById<View>(R.id.btn_apply_again) as Button).visibility = View.VISIBLE
        } else if (state == success) {
            (findViewById<View>(R.id.tv_title) as TextView).text = "审核成功"
            (findViewById<View>(R.id.tv_state) as TextView).text = "审核成功"
            (findViewById<View>(R.id.iv_state) as ImageView).setImageResource(R.mipmap.icon_success)
            (findViewById<View>(R.id.btn_apply_again) as Button).visibility = View.GONE
        } else if (state == under) {
            (findViewById<View>(R.id.tv_title) as TextView).text = "提交成功"
            (findViewById<View>(R.id.tv_state) as TextView).text = "审核中"
            (findViewById<View>(R.id.iv_state) as ImageView).setImageResource(R.mipmap.icon_under_review)
            (findViewById<View>(R.id.tv_explain) as TextView).text =
                "工作人员会在1-3个工作日内处理\n完毕。请耐心等待~"
            (findViewById<View>(R.id.btn_apply_again) as Button).visibility = View.GONE
        } else {
            finish()
        }
    }

    private fun showUserInfo() {
        RxJavaHelper
            .getInstance()
            .toSubscribe(
                RetrofitHelper.getInstance().apiHelper.showEnterState(),
                object : DataCallback<EnterStateBean>() {
                    override fun onSuccess(response: EnterStateBean) {
                        // The whole response is broadcast before the UI update, so other
                        // subscribers get it even if this screen then finishes.
                        EventBus.getDefault().post(response)
                        // Example: data 2 shows failure with response.remark, data 1 shows
                        // success, and 0 or any unknown code such as 7 is shown as under review.
                        when (response.data) {
                            0 -> showState(under, "")
                            1 -> showState(success, "")
                            2 -> showState(failure, response.remark)
                            else -> showState(under, "")
                        }
                        model = response
                    }
                }
            )
    }
}
