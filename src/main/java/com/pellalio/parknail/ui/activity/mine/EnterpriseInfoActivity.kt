package com.pellalio.parknail.ui.activity.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.pellalio.baselib.bean.UserBean
import com.pellalio.baselib.common.UserConfig
import com.pellalio.baselib.util.GlideUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.adapter.PhotoEditAdapter
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.presenter.InformationPresenter
import com.pellalio.parknail.utils.ConstantIntent
import com.pellalio.parknail.utils.DialogUtils
import com.pellalio.parknail.view.InformationView

import kotlinx.android.synthetic.main.activity_enterprise_info.*

/**
 * 企业信息
 */
class EnterpriseInfoActivity : BaseActivity<InformationPresenter>(), InformationView {
    // Cached company type that onResume passes to the presenter. It is seeded from the stored user
    // when the object is built, and every updateInfo call overwrites it.
    private var companyType: Int? = null
    private var adapter: PhotoEditAdapter? = null

    // Runs when the activity object is built, before onCreate, so companyType holds a value before
    // any view is filled.
    init {
        val userInfo = UserConfig.getUserInfo()
        companyType = userInfo.company?.company_type
    }

    override fun createPresenter(): InformationPresenter {
        return InformationPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView and initListener, because both reach views
        // through the synthetic properties.
        setContentView(R.layout.activity_enterprise_info)

        initView()
        initListener()
        val userInfo = UserConfig.getUserInfo()
        updateInfo(userInfo)

    }

    private fun initView() {
        tv_title.text = "详情"
        adapter = PhotoEditAdapter()
        // A horizontal layout, so the company images scroll sideways in a single row.
        recycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recycler.adapter = adapter
    }


    private fun initListener() {
        // The activity itself handles both clicks, and onClick below routes them by view id.
        back_iv.setOnClickListener(this)
        btn_edit.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Refilling before showRoom means companyType reflects the latest stored user, for example
        // after returning from the edit screen.
        val userInfo = UserConfig.getUserInfo()
        updateInfo(userInfo)
        // The presenter answers through showCompanyType, which fills the industry label; querying
        // here shows later changes to companyType too.
        presenter.showRoom(companyType)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful return from the edit screen started with ACTIVITY_BASE_REQUEST
        // triggers a refresh. A cancelled edit leaves the shown data as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == ConstantIntent.ACTIVITY_BASE_REQUEST) {
            val userInfo = UserConfig.getUserInfo()
            updateInfo(userInfo)
        }
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.back_iv -> {
                finish()
            }
            R.id.btn_edit -> {
                // Started for a result, so onActivityResult can reload the stored user when the
                // edit succeeds.
                startActivityForResult(Intent(this, EnterpriseEditActivity::class.java), ConstantIntent.ACTIVITY_BASE_REQUEST)

            }
        }
    }

    // View-contract callback that rereads UserConfig instead of receiving the new data as an
    // argument.
    override fun update() {
        val userInfo = UserConfig.getUserInfo()
        updateInfo(userInfo)
    }

    // Copies user and company fields into the labels. When company is null, every company?.
    // expression yields null.
    private fun updateInfo(response: UserBean) {
        GlideUtil.showAvatar(this, response.avatar, iv_avatar)
        tv_username.text = response.nickname
        GlideUtil.showAvatar(this, response.company?.logo, iv_company_logo)
        tv_company_name.text = response.name
        // DialogUtils turns the company type code into display text.
        tv_type_business.text = DialogUtils.getInstance().BusinessState(response.company?.type)
        tv_company_info.text = response.company?.introduce
        tv_company_size.text = response.company?.scale
        tv_company_product.text = response.company?.product
        tv_company_customer.text = response.company?.customer
        tv_company_num.text = response.company?.staff_num
        tv_phone_user.text = response.company?.username
        tv_phone.text = response.company?.mobile
        tv_email.text = response.company?.email
        tv_website.text = response.company?.company_url
        // Replaces the photo list with the company images, then forces a full redraw.
        adapter?.setNewInstance(response.company?.images)

        adapter?.notifyDataSetChanged()
        // Set last, so the next showRoom query uses the type that was just displayed.
        companyType = response.company?.company_type

    }

    // Receives the industry name that the presenter resolved for companyType.
    override fun showCompanyType(type: String) {

        tv_type_industry.text = type
    }
}
