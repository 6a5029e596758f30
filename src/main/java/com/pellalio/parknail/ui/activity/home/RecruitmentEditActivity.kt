/*
 * Edits or deletes an existing job posting, reusing the posting form layout and
 * RecruitmentApplyPresenter. onCreate reads the posting id from the launching intent and asks the
 * presenter to load it, and showInfo then fills the form and the three one-based picker codes. The
 * pickers and salary dialog update fields the same way as on the posting screen. Apply sends the
 * id with the form to editRecruit and ends in applySuccess. Delete goes through a confirmation
 * prompt to stateRecruit and ends in recruitState; each of these end paths sets a result for the
 * caller and finishes.
 */
package com.pellalio.parknail.ui.activity.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.pellalio.baselib.util.ToastUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.model.RecruitInfoBean
import com.pellalio.parknail.presenter.RecruitmentApplyPresenter
import com.pellalio.parknail.utils.DialogUtils
import com.pellalio.parknail.view.RecruitmentApplyView
import kotlinx.android.synthetic.main.activity_recruitment_issue.*

class RecruitmentEditActivity : BaseActivity<RecruitmentApplyPresenter>(), RecruitmentApplyView {

    // Id of the posting being edited, taken from the "id" extra. It stays -1 if the extra is
    // missing, and that -1 is then passed to the presenter.
    private var recruitId = -1
    // Picker codes, one-based. showInfo overwrites them with the loaded values, and each later
    // picker choice overwrites them again.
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
        // The id must be read before showInfo is requested, since that presenter call and every
        // later apply or delete use it.
        recruitId = intent.getIntExtra("id", recruitId)
        presenter.showInfo(recruitId)
    }

    private fun initView() {
        tv_title.text = "编辑职位"
        bar_commit.visibility = View.GONE
        bar_edit.visibility = View.VISIBLE
    }

    private fun initListener() {
        back_iv.setOnClickListener(this)
        bar_experience.setOnClickListener(this)
        bar_education.setOnClickListener(this)
        bar_duty.setOnClickListener(this)
        bar_pay.setOnClickListener(this)
        btn_delete.setOnClickListener(this)
        btn_apply.setOnClickListener(this)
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
                        // Stores the zero-based dialog position as a one-based code, so id 2
                        // becomes 3; showInfo decodes codes with the same rule.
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
                    override fun onBack(key: String?) {
                        // Only the text is kept, and apply reads tv_salary back when it builds the
                        // request.
                        tv_salary.text = key
                    }

                }).show()

            // Sends recruitId first, then the same form fields in the same order as applyRecruit
            // on the posting screen.
            R.id.btn_apply ->
                presenter.editRecruit(
                    recruitId, edt_name.text.toString(), experience, education, duty,
                    edt_position_info.text.toString(), edt_require.text.toString(), edt_contact.text.toString(),
                    edt_phone.text.toString(), edt_email.text.toString(), edt_website.text.toString(),
                    tv_salary.text.toString()
                )

            // The delete request is sent only from the prompt's callback, so nothing reaches the
            // presenter unless the prompt calls back. The callback passes the current recruitId
            // and the value 1 to stateRecruit.
            R.id.btn_delete ->
                DialogUtils.getInstance().basePrompt(this, "确认要删除该职位嘛", "删除", object : DialogUtils.OnStringCall {
                    override fun onBack(key: String?) {
                        presenter.stateRecruit(recruitId, 1)
                    }

                }).show()
        }
    }

    // Fills the form from the loaded posting. Each code is turned back into a label with list[code
    // - 1]: a code of 2 shows the second entry, while 0 or a code larger than the list shows blank
    // text. The raw code is stored either way, so an unmatched code is sent again unchanged on
    // apply.
    override fun showInfo(response: RecruitInfoBean) {
        edt_name.setText(response.name)
        tv_experience.text =
            if (response.experience == 0 || response.experience > DialogUtils.getInstance().experienceList().size)
                ""
            else
                DialogUtils.getInstance().experienceList()[response.experience - 1]
        experience = response.experience

        tv_education.text =
            if (response.education == 0 || response.education > DialogUtils.getInstance().educationList().size)
                ""
            else
                DialogUtils.getInstance().educationList()[response.education - 1]
        education = response.education

        tv_duty.text =
            if (response.duty == 0 || response.duty > DialogUtils.getInstance().dutyList().size)
                ""
            else
                DialogUtils.getInstance().dutyList()[response.duty - 1]
        duty = response.duty

        tv_salary.text = response.pay
        edt_position_info.setText(response.desc)
        edt_require.setText(response.require)
        edt_contact.setText(response.username)
        edt_phone.setText(response.mobile)
        edt_email.setText(response.email)
        edt_website.setText(response.company_url)
    }

    // Called by the presenter after the delete request. It shows a toast, returns RESULT_OK with a
    // "state" extra of 502 and closes the screen.
    override fun recruitState(state: Int) {
        ToastUtil.getInstance().showShortToast("删除成功!")
        val data1 = Intent()
        data1.putExtra("state", 502)
        setResult(Activity.RESULT_OK, data1)
        finish()
    }

    // Called after an edit succeeds. It returns the same "state" value of 201 that the posting
    // screen uses, then closes.
    override fun applySuccess() {
        ToastUtil.getInstance().showSuccessToast("修改成功!")
        val data1 = Intent()
        data1.putExtra("state", 201)
        setResult(Activity.RESULT_OK, data1)
        finish()
    }


}
