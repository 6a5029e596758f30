/*
 * Submits an enterprise consultation in one of three categories (indexes 0, 1, 2) that share a
 * single description field. Each category keeps its own draft in legal, finance or other.
 * showCurrent stores the visible text into the draft of the currently selected bar before loading
 * the target's draft. The commit sends the current tab index with the description, user and phone
 * fields. The presenter's clear callback empties all drafts and the field after a successful
 * submit.
 */
package com.pellalio.parknail.ui.activity.service

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.pellalio.baselib.util.ToastUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.presenter.AdvisoryPresenter
import com.pellalio.parknail.view.AdvisoryView

class AdvisoryActivity : BaseActivity<AdvisoryPresenter>(), AdvisoryView {
    /**
     * tab starts at -1 so that the first showCurrent(0) call from onCreate is not skipped by its
     * same-tab check.
     */
    private var tab = -1
    private var legal = ""
    private var finance = ""
    private var other = ""

    override fun createPresenter(): AdvisoryPresenter {
        return AdvisoryPresenter(this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_advisory)
        initView()
        initListener()
        // This call selects the first category on open, so a category is always selected before
        // any commit.
        showCurrent(0)
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "企业咨询"
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.back_iv).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.bar_legal).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.bar_finance).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.bar_other).setOnClickListener(this)
        findViewById<Button>(R.id.btn_commit).setOnClickListener(this)
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.getId()) {
            R.id.back_iv -> finish()
            R.id.btn_commit -> presenter.applyConsult(
                tab,
                findViewById<EditText>(R.id.edt_describe).text.toString(),
                findViewById<EditText>(R.id.edt_user).text.toString(),
                findViewById<EditText>(R.id.edt_phone).text.toString()
            )
            R.id.bar_legal -> showCurrent(0)
            R.id.bar_finance -> showCurrent(1)
            R.id.bar_other -> showCurrent(2)
        }
    }

    // 切换分类时保存当前分类的描述，并恢复目标分类的描述
    private fun showCurrent(type: Int) {
        if (tab == type) return
        // The draft is saved by which bar is selected, not by tab. On the first call no bar is
        // selected yet, so nothing is saved. For example, after typing "A" under category 0 and
        // tapping bar_finance, legal becomes "A" and the field shows finance's draft.
        if (true == findViewById<ConstraintLayout>(R.id.bar_legal).isSelected) legal = findViewById<EditText>(R.id.edt_describe).text.toString()
        else if (true == findViewById<ConstraintLayout>(R.id.bar_finance).isSelected) finance = findViewById<EditText>(R.id.edt_describe).text.toString()
        else if (true == findViewById<ConstraintLayout>(R.id.bar_other).isSelected) other = findViewById<EditText>(R.id.edt_describe).text.toString()
        // All three bars are deselected before one is selected, so at most one bar is ever
        // selected.
        findViewById<ConstraintLayout>(R.id.bar_legal).isSelected = false
        findViewById<ConstraintLayout>(R.id.bar_finance).isSelected = false
        findViewById<ConstraintLayout>(R.id.bar_other).isSelected = false
        when (type) {
            0 -> {
                findViewById<ConstraintLayout>(R.id.bar_legal).isSelected = true; findViewById<EditText>(R.id.edt_describe).setText(legal)
            }
            1 -> {
                findViewById<ConstraintLayout>(R.id.bar_finance).isSelected = true;findViewById<EditText>(R.id.edt_describe).setText(finance)
            }
            2 -> {
                findViewById<ConstraintLayout>(R.id.bar_other).isSelected = true; findViewById<EditText>(R.id.edt_describe).setText(other)
            }
        }
        // tab is updated last. Only 0, 1 and 2 are passed in this code, which keeps it matching
        // the selected bar.
        tab = type
    }

    /**
     * tab is left unchanged, so the same category stays selected for the next entry. After the
     * three setText calls the field ends up empty.
     */
    override fun clear() {
        ToastUtil.getInstance().showSuccessToast("提交成功!")
        legal = ""
        finance = ""
        other = ""
        findViewById<EditText>(R.id.edt_describe).setText(legal)
        findViewById<EditText>(R.id.edt_describe).setText(finance)
        findViewById<EditText>(R.id.edt_describe).setText(other)
    }
}
