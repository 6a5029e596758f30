/*
 * Shows one recruitment post and lets the viewer copy its contact fields, open the company page,
 * join, edit the post, or open and close it. onCreate reads the "id" and "position" extras and
 * asks the presenter to load the post. showInfo then fills the views and records companyId and
 * is_display, and recruitState updates is_display after an open or close request. is_display and
 * isUpdate decide which "state" code the back button returns to the caller. A result from the edit
 * screen either finishes this screen with code 502 or reloads the post on 201.
 */
package com.pellalio.parknail.ui.activity.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.pellalio.baselib.common.UserConfig
import com.pellalio.baselib.util.DateUtil
import com.pellalio.baselib.util.GlideUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.model.RecruitInfoBean
import com.pellalio.parknail.presenter.RecruitmentInfoPresenter
import com.pellalio.parknail.utils.ConstantIntent
import com.pellalio.parknail.utils.DialogUtils
import com.pellalio.parknail.view.RecruitmentInfoView

class RecruitmentInfoActivity : BaseActivity<RecruitmentInfoPresenter>(), RecruitmentInfoView {

    /**
     * Set once the edit screen returns 201; from then on, back reports 201 instead of the open or
     * closed state.
     */
    private var isUpdate = false
    /**
     * 0 or non-zero, taken from the loaded post; 0 gives the open label and a back result of 233,
     * any other value gives the close label and 234.
     */
    private var is_display = 0
    /**
     * -1 means no post; onCreate finishes at once if the "id" extra is missing.
     */
    private var recruitId = -1
    /**
     * Handed back to the caller only with results 233, 234 and 502, never with 201.
     */
    private var position = -1
    /**
     * Stays -1 until showInfo sees a user, so tapping the company bar earlier passes -1.
     */
    private var companyId = -1

    override fun createPresenter(): RecruitmentInfoPresenter {
        return RecruitmentInfoPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recruitment_info)
        initView()
        initListener()
        // The defaults are the fields' own -1 values, so a missing extra leaves them unchanged.
        recruitId = intent.getIntExtra("id", recruitId)
        position = intent.getIntExtra("position", position)
        if (recruitId == -1)
            finish()
        else
            presenter.showInfo(recruitId)
    }

    private fun initView() {
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "职位详情"

        // A user type of 1 or 2 hides the join bar; missing user info gives a null type and shows
        // it. showInfo later overrides this visibility.
        val user = UserConfig.getUserInfo()?.type

        if(user == 1 || user == 2){
            findViewById<FrameLayout>(R.id.bar_join)?.visibility = View.GONE
        }else{
            findViewById<FrameLayout>(R.id.bar_join)?.visibility = View.VISIBLE
        }

    }

    private fun initListener() {
        findViewById<ImageView>(R.id.back_iv).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.bar_company).setOnClickListener(this)
        findViewById<Button>(R.id.btn_copy_phone).setOnClickListener(this)
        findViewById<Button>(R.id.btn_copy_email).setOnClickListener(this)
        findViewById<Button>(R.id.btn_copy_website).setOnClickListener(this)
        findViewById<Button>(R.id.btn_open).setOnClickListener(this)
        findViewById<Button>(R.id.btn_editor).setOnClickListener(this)
        // Only this lookup tolerates a missing view; the calls above throw if their view is
        // absent.
        findViewById<Button>(R.id.btn_join_company)?.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            // Example: not updated and is_display 1 returns state 234 with the position; after an
            // edit, it returns 201 with no position.
            R.id.back_iv -> {
                val intent = Intent()
                if (isUpdate)
                    intent.putExtra("state", 201)
                else {
                    if (is_display == 0)
                        intent.putExtra("state", 233)
                    else
                        intent.putExtra("state", 234)
                    intent.putExtra("position", position)
                }
                setResult(RESULT_OK, intent)
                finish()
            }
            R.id.bar_company ->
                startActivity(Intent(this, CompanyInfoActivity::class.java).putExtra("id", companyId))
            R.id.btn_copy_phone -> copy(findViewById<TextView>(R.id.tv_phone).text.toString())
            R.id.btn_copy_email -> copy(findViewById<TextView>(R.id.tv_email).text.toString())
            R.id.btn_copy_website -> copy(findViewById<TextView>(R.id.tv_website).text.toString())
            // The request code is the one onActivityResult matches.
            R.id.btn_editor -> startActivityForResult(Intent(this, RecruitmentEditActivity::class.java)
                    .putExtra("id", recruitId), ConstantIntent.ACTIVITY_BASE_REQUEST)
            R.id.btn_join_company -> presenter.onJoin(recruitId.toString())
            // is_display 0 sends state 3 and any other value sends 2; recruitState maps 3 back to
            // is_display 1.
            R.id.btn_open -> if (is_display == 0)
                presenter.stateRecruit(recruitId, 3)
            else presenter.stateRecruit(recruitId, 2)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK)
            when (requestCode) {
                ConstantIntent.ACTIVITY_BASE_REQUEST -> {
                    // If the intent is null, state is null and neither branch runs.
                    val state = data?.getIntExtra("state", -1)
                    if (state == 502) {
                        val intent=Intent()
                        intent.putExtra("position", position)
                        intent.putExtra("state", 502)
                        setResult(RESULT_OK, intent)
                        finish()
                    } else if (state == 201) {
                        isUpdate = true
                        presenter.showInfo(recruitId)
                    }
                }
            }
    }

    /**
     * A null response sets the texts to null, keeps companyId and resets is_display to 0.
     */
    override fun showInfo(response: RecruitInfoBean?) {
        findViewById<TextView>(R.id.tv_post).text = response?.name
        findViewById<TextView>(R.id.tv_salary).text = response?.pay
        findViewById<TextView>(R.id.tv_condition).text = DialogUtils.getInstance()
                .condition(response?.experience, response?.education, response?.duty)
        // A missing created_at is passed to the formatter as 0.
        findViewById<TextView>(R.id.tv_time).text = "${DateUtil.getInstance().autoFormatStandard(response?.created_at
                ?: 0)} 发布"
        findViewById<TextView>(R.id.tv_position_info).text = response?.desc
        findViewById<TextView>(R.id.tv_require).text = response?.require
        GlideUtil.showAvatar(this, response?.user?.avatar, findViewById(R.id.iv_company))
        findViewById<TextView>(R.id.tv_company_name).text = response?.user?.name
        findViewById<TextView>(R.id.tv_phone_user).text = response?.username
        findViewById<TextView>(R.id.tv_phone).text = response?.mobile
        findViewById<TextView>(R.id.tv_email).text = response?.email
        findViewById<TextView>(R.id.tv_website).text = response?.company_url
        companyId = response?.user?.user_id ?: companyId
        is_display = response?.is_display ?: 0
        findViewById<Button>(R.id.btn_open).text = if (is_display == 0) "打开职位" else "关闭职位"

        // The owner of the post gets the edit bar and no join bar. Anyone else sees the join bar
        // only while is_display is non-zero, which replaces the choice made in initView.
        if (response?.user != null && response.user.user_id == UserConfig.getUserInfo()?.user_id) {
            findViewById<LinearLayout>(R.id.bar_edit).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.bar_join)?.visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.bar_edit).visibility = View.GONE
            findViewById<FrameLayout>(R.id.bar_join)?.visibility = if (is_display == 0) View.GONE else View.VISIBLE
        }
    }

    /**
     * Only state 3 gives is_display 1, and every other value gives 0; the join bar's visibility is
     * not refreshed here.
     */
    override fun recruitState(state: Int) {
        is_display = if (state == 3) 1 else 0
        findViewById<Button>(R.id.btn_open).text = if (is_display == 0) "打开职位" else "关闭职位"
    }
}
