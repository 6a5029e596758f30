/*
 * Shows one company's details under three tabs: the company profile, its recruitment posts and its
 * staff. onCreate reads the "id" extra, closes the screen if it is missing, asks the presenter for
 * the company and opens tab 0. The presenter answers through showInfo, showCompanyType,
 * showRecruitList, showStaffList and loadFailure. The two lists load only when their tab is first
 * opened, then page in blocks of 10 through a single onLoadMore. The page counters, load flags and
 * selector states are shared between showCurrent, onLoadMore and the list callbacks.
 */
package com.pellalio.parknail.ui.activity.home

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.pellalio.baselib.bean.UserBean
import com.pellalio.baselib.common.UserConfig
import com.pellalio.baselib.util.GlideUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.adapter.PhotoEditAdapter
import com.pellalio.parknail.adapter.RecruitAdapter
import com.pellalio.parknail.adapter.StaffAdapter
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.model.RecruitListBean
import com.pellalio.parknail.model.StaffListBean
import com.pellalio.parknail.presenter.CompanyInfoPresenter
import com.pellalio.parknail.utils.DialogUtils
import com.pellalio.parknail.utils.DisplayUtil
import com.pellalio.parknail.view.CompanyInfoView
import kotlinx.android.synthetic.main.activity_company_info.*

class CompanyInfoActivity : BaseActivity<CompanyInfoPresenter>(), CompanyInfoView,
    OnItemClickListener, OnLoadMoreListener {
    private var photoAdapter: PhotoEditAdapter? = null
    private var recruitmentAdapter: RecruitAdapter? = null
    private var staffAdapter: StaffAdapter? = null
    // Zero-based page indexes. onLoadMore increments one before requesting it, and the list
    // callbacks replace the list on page 0 and append on any later page.
    private var recruitPage = 0
    private var staffPage = 0
    // Stays -1 when the launching intent has no "id" extra, and onCreate then finishes before any
    // request is made.
    private var companyId = -1
    // Index of the visible tab. Starting at -1 keeps the first showCurrent(0) from returning
    // early.
    private var tab = -1
    // Set only when a list response arrives. If the first request fails, the flag stays false and
    // selecting the tab again retries page 0.
    private var isLoadRecruit = false
    private var isLoadStaff = false
    override fun createPresenter() = CompanyInfoPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_company_info)
        initView()
        initListener()
        companyId = intent.getIntExtra("id", companyId)
        if (companyId == -1) {
            finish()
            return
        }
        // This also leads to showCompanyType, because showInfo passes company_type on to
        // presenter.showRoom.
        presenter.showCompanyInfo(companyId)
        showCurrent(0)
    }

    private fun initView() {
        tv_title.text = "公司详情"
        photoAdapter = PhotoEditAdapter()
        recycler_park_photo.layoutManager = LinearLayoutManager(this, OrientationHelper.HORIZONTAL, false)
        recycler_park_photo.adapter = photoAdapter
        recruitmentAdapter = RecruitAdapter().apply {
            // Screen width minus 192dp, in pixels. For example, a 1080px-wide screen at density 3
            // gives 1080 - 576 = 504.
            max = DisplayUtil.getInstance().getMobileWidth(this@CompanyInfoActivity) - DisplayUtil.dip2px(this@CompanyInfoActivity, 192)
        }
        // This list never scrolls on its own, so it moves only with the layout that contains it.
        recycler_recruitment.layoutManager = object : LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        recycler_recruitment.adapter = recruitmentAdapter
        staffAdapter = StaffAdapter()
        recycler_staff.layoutManager = object : LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        recycler_staff.adapter = staffAdapter
    }

    private fun initListener() {
        back_iv.setOnClickListener(this)
        sel_company_info.setOnClickListener(this)
        sel_recruitment.setOnClickListener(this)
        sel_staff.setOnClickListener(this)
        btn_copy_phone.setOnClickListener(this)
        btn_copy_email.setOnClickListener(this)
        btn_copy_website.setOnClickListener(this)
        // Only recruitment rows respond to taps. Both lists share this activity as their load-more
        // listener.
        recruitmentAdapter?.setOnItemClickListener(this)
        recruitmentAdapter?.loadMoreModule?.setOnLoadMoreListener(this)
        staffAdapter?.loadMoreModule?.setOnLoadMoreListener(this)
    }

    override fun onClick(view: View) {
        // The base class sees every click first. Ids not handled here fall through the when.
        super.onClick(view)
        when (view.id) {
            R.id.back_iv -> finish()
            R.id.btn_copy_phone -> copy(tv_phone.text.toString())
            R.id.btn_copy_email -> copy(tv_email.text.toString())
            R.id.btn_copy_website -> copy(tv_website.text.toString())
            R.id.sel_company_info -> showCurrent(0)
            R.id.sel_recruitment -> showCurrent(1)
            R.id.sel_staff -> showCurrent(2)
        }
    }

    override fun showInfo(response: UserBean) {
        val company = response.company
        GlideUtil.showAvatar(this, company?.logo, iv_company_logo)
        tv_company_name.text = response.name
        tv_type_business.text = DialogUtils.getInstance().BusinessState(company?.type)
        tv_company_info.text = company?.introduce
        tv_company_size.text = company?.scale
        tv_company_product.text = company?.product
        tv_company_customer.text = company?.customer
        tv_company_num.text = company?.staff_num
        tv_phone_user.text = company?.username
        tv_phone.text = company?.mobile
        tv_email.text = company?.email
        tv_website.text = company?.company_url
        photoAdapter?.setNewInstance(company?.images)
        photoAdapter?.notifyDataSetChanged()
        presenter.showRoom(company?.company_type)
        // The staff tab is shown only to a user of type 3 or to a user whose user_id equals this
        // companyId.
        if (UserConfig.getUserInfo().type == 3 || UserConfig.getUserInfo().user_id == companyId) {
            sel_staff.visibility = View.VISIBLE
        } else {
            sel_staff.visibility = View.GONE
        }
    }

    override fun showCompanyType(type: String) {
        tv_type_industry.text = type
    }
    override fun onLoadMore() {
        // Which list advances depends on the selected tab, not on which adapter asked. Only one
        // selector is selected at a time, so only one request is sent.
        if (sel_recruitment.isSelected) {
            recruitPage++
            presenter.showRecruitList(recruitPage, 10, companyId)
        }
        if (sel_staff.isSelected) {
            staffPage++
            presenter.showStaffList(staffPage, 10, companyId)
        }
    }

    override fun showRecruitList(response: RecruitListBean) {
        isLoadRecruit = true
        // recruitPage is only 0 on the first fetch from showCurrent, so this branch replaces any
        // earlier rows.
        if (recruitPage == 0) {
            recruitmentAdapter?.setNewInstance(response.data)
        } else {
            recruitmentAdapter?.addData(response.data)
        }
        // A full page of 10 means more may follow
        if (response.data != null && response.data!!.size == 10) {
            recruitmentAdapter?.loadMoreModule?.loadMoreComplete()
        } else {
            // Null data or fewer than 10 rows ends paging. For example, 7 rows on page 2 stop
            // further load-more calls.
            recruitmentAdapter?.loadMoreModule?.loadMoreEnd()
        }
        recruitmentAdapter?.notifyDataSetChanged()
    }

    // Works the same way as showRecruitList, but uses staffPage, isLoadStaff and staffAdapter.
    override fun showStaffList(response: StaffListBean) {
        isLoadStaff = true
        if (staffPage == 0) {
            staffAdapter?.setNewInstance(response.data)
        } else {
            staffAdapter?.addData(response.data)
        }
        if (response.data != null && response.data!!.size == 10) {
            staffAdapter?.loadMoreModule?.loadMoreComplete()
        } else {
            staffAdapter?.loadMoreModule?.loadMoreEnd()
        }
        staffAdapter?.notifyDataSetChanged()
    }

    override fun loadFailure(call: String) {
        // Only a failed company-info request closes the screen. Failed list requests leave it
        // open, with their load flags still false.
        if (call == presenter.companyInfo) {
            finish()
        }
    }
    private fun showCurrent(type: Int) {
        // Tapping the tab that is already shown does nothing, so it does not reset or reload
        // anything.
        if (tab == type) {
            return
        }
        // All selectors and panels are cleared before one is turned on. The selected state set
        // here is what onLoadMore reads.
        sel_company_info.isSelected = false
        sel_recruitment.isSelected = false
        sel_staff.isSelected = false
        bar_park_info.visibility = View.GONE
        bar_recruitment.visibility = View.GONE
        bar_staff.visibility = View.GONE
        when (type) {
            0 -> {
                bar_park_info.visibility = View.VISIBLE
                sel_company_info.isSelected = true
            }
            1 -> {
                bar_recruitment.visibility = View.VISIBLE
                sel_recruitment.isSelected = true
                if (!isLoadRecruit) {
                    // Set back to 0 before the first fetch, so that showRecruitList replaces the
                    // rows instead of adding to them.
                    recruitPage = 0
                    presenter.showRecruitList(recruitPage, 10, companyId)
                }
            }
            2 -> {
                bar_staff.visibility = View.VISIBLE
                sel_staff.isSelected = true
                if (!isLoadStaff) {
                    staffPage = 0
                    presenter.showStaffList(staffPage, 10, companyId)
                }
            }
        }
        // Recorded last, so a later call with the same type returns early.
        tab = type
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter is RecruitAdapter) {
            val intent = Intent(this@CompanyInfoActivity, RecruitmentInfoActivity::class.java)
            // position indexes the adapter's current data. The recruit_id and the position are
            // both passed on to the detail screen.
            intent.putExtra("id", adapter.data[position].recruit_id)
            intent.putExtra("position", position)
            startActivity(intent)
        }
    }
}
