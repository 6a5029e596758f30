/*
 * Lets the user fill in a new job posting and submits it through RecruitmentApplyPresenter. Three
 * picker dialogs each write the chosen label into a text view and keep a matching one-based code
 * in a field, while the salary dialog only writes its text into tv_salary. On commit, the
 * edit-text contents, the three codes and the salary text go to the presenter's applyRecruit. The
 * presenter then reports back through applySuccess, which returns a result to the caller and
 * closes the screen.
 */
package com.pellalio.parknail.ui.activity.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.pellalio.parknail.R
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.model.RecruitInfoBean
import com.pellalio.parknail.presenter.RecruitmentApplyPresenter
import com.pellalio.parknail.utils.DialogUtils
import com.pellalio.parknail.view.RecruitmentApplyView
import kotlinx.android.synthetic.main.activity_recruitment_issue.*

class RecruitmentApplyActivity : BaseActivity<RecruitmentApplyPresenter>(), RecruitmentApplyView {


    // Codes for the three picker choices. -1 means nothing has been picked yet, and -1 is what
    // gets submitted if the user commits without opening that picker.
    private var experience = -1
    private var education = -1
    private var duty = -1

    override fun createPresenter(): RecruitmentApplyPresenter {
        return RecruitmentApplyPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recruitment_issue)
        initView()
        initListener()
    }

    // The layout is shared with RecruitmentEditActivity, which shows the opposite bar. Here
    // bar_commit is made visible and bar_edit is hidden.
    private fun initView() {

        tv_title.text = "发布职位"
        bar_commit.visibility = View.VISIBLE
        bar_edit.visibility = View.GONE
    }


    private fun initListener() {
        back_iv.setOnClickListener(this)
        bar_experience.setOnClickListener(this)
        bar_education.setOnClickListener(this)
        bar_duty.setOnClickListener(this)
        bar_pay.setOnClickListener(this)
        btn_commit.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.back_iv ->
                finish()
            R.id.bar_experience ->
                DialogUtils.getInstance().baseRecruitment(this, DialogUtils.getInstance().experienceList(), object :
                    DialogUtils.OnIndexCall {
                    override fun onBack(key: String?, id: Int) {
                        tv_experience.text = key
                        // The dialog reports a zero-based position, and adding one stores a
                        // one-based code: the first entry (id 0) becomes 1, matching how
                        // RecruitmentEditActivity maps codes back with list[code - 1].
                        experience = id + 1
                    }
                }).show()

            R.id.bar_education ->
                DialogUtils.getInstance().baseRecruitment(this, DialogUtils.getInstance().educationList(), object :
                    DialogUtils.OnIndexCall {
                    override fun onBack(key: String?, id: Int) {
                        tv_education.text = key
                        education = id + 1
                    }
                }).show()
            R.id.bar_duty ->
                DialogUtils.getInstance().baseRecruitment(this, DialogUtils.getInstance().dutyList(), object :
                    DialogUtils.OnIndexCall {
                    override fun onBack(key: String?, id: Int) {
                        tv_duty.text = key
                        duty = id + 1
                    }
                }).show()
            R.id.bar_pay ->
                DialogUtils.getInstance().baseSalary(this, object : DialogUtils.OnStringCall {

                    override fun onBack(str: String?) {
                        // Salary is kept only as displayed text and is read back from tv_salary at
                        // submit time.
                        tv_salary.text = str
                    }
                }).show()
            // Submits whatever is on screen at this moment, and no field is checked here before
            // the call.
            R.id.btn_commit ->
                presenter.applyRecruit(
                    edt_name.text.toString(), experience, education, duty,
                    edt_position_info.text.toString(), edt_require.text.toString(), edt_contact.text.toString(),
                    edt_phone.text.toString(), edt_email.text.toString(), edt_website.text.toString(),
                    tv_salary.text.toString()
                )
        }
    }

    // Called by the presenter after a submit succeeds. The caller gets RESULT_OK with a "state"
    // extra of 201 before the screen closes.
    override fun applySuccess() {
        val data1 = Intent()
        data1.putExtra("state", 201)
        setResult(Activity.RESULT_OK, data1)
        finish()
    }

    @Deprecated("other view")
    override fun showInfo(response: RecruitInfoBean) {
    }

    @Deprecated("other view")
    override fun recruitState(state: Int) {
    }


}
