/*
 * Collects a free-text complaint or suggestion and submits it through AdvicePresenter. When the
 * presenter reports success through the advice callback, a success toast is shown and the screen
 * closes.
 */
package com.pellalio.parknail.ui.activity.service

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.pellalio.baselib.util.ToastUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.presenter.AdvicePresenter
import com.pellalio.parknail.view.AdviceView

class AdviceActivity : BaseActivity<AdvicePresenter>(), AdviceView {
    override fun createPresenter(): AdvicePresenter {
        return AdvicePresenter(this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_advice)
        initView()
        initListener()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "投诉建议"
        findViewById<EditText>(R.id.edt_describe).hint = "请描述您遇到的问题或者一些建议..."
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.back_iv).setOnClickListener(this)
        findViewById<Button>(R.id.btn_commit).setOnClickListener(this)
    }

    override fun onClick(view: View) {
        // BaseActivity's onClick runs first, and then the back icon or commit button is handled
        // here.
        super.onClick(view)
        when (view.getId()) {
            R.id.back_iv -> finish()
            // The description is sent as typed, with no emptiness check on this side.
            R.id.btn_commit -> presenter.advice(findViewById<EditText>(R.id.edt_describe).text.toString())
        }
    }

    /**
     * This is the success callback from the presenter: it shows a toast and then closes this
     * screen.
     */
    override fun advice() {
        ToastUtil.getInstance().showSuccessToast("提交成功!")
        finish()
    }
}
