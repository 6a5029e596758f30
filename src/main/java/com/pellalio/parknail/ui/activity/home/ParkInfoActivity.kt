/*
 * Shows one park in two tabs: its profile with a horizontal photo strip, and a paged two-column
 * grid of the companies in that park. onCreate sets up both lists and the listeners, then requires
 * the "id" extra and opens tab 0. showCurrent swaps the visible panel and asks the presenter for
 * data only when that tab has none yet. The presenter answers through showPark and showList.
 * Paging state lives in page: onLoadMore advances it before each request, and showList reads it to
 * decide between replacing and appending.
 */
package com.pellalio.parknail.ui.activity.home

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.pellalio.baselib.util.GlideUtil
import com.pellalio.baselib.util.ToastUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.adapter.ParkCompanyAdapter
import com.pellalio.parknail.adapter.PhotoEditAdapter
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.model.CompanyListBean
import com.pellalio.parknail.model.ParkBean
import com.pellalio.parknail.presenter.ParkInfoPresenter
import com.pellalio.parknail.view.ParkInfoView

import kotlinx.android.synthetic.main.activity_park_info.*

class ParkInfoActivity : BaseActivity<ParkInfoPresenter>(),ParkInfoView, OnItemClickListener,
    OnLoadMoreListener {
    // Park whose data is requested. It stays -1 when the extra is missing, and the screen then
    // closes.
    private var parkId =-1

    // Starts at -1 so that the first showCurrent(0) is not skipped by the same-tab check.
    private var tab =-1   // 0 园区信息    1  入驻企业

    private var companyAdapter: ParkCompanyAdapter? = null
    // Zero-based index of the last requested company page. Every request uses a fixed page size of
    // 10.
    private var page =0

    private var parkAdapter: PhotoEditAdapter? = null
    // Stays true until showPark has run, so the profile is fetched once and later returns to tab 0
    // reuse it.
    private var isLoadPark =true


    override fun createPresenter(): ParkInfoPresenter {
        return ParkInfoPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_park_info)
        // initView must run before initListener, because initListener attaches listeners to
        // companyAdapter, which initView creates.
        initView()
        initListener()
        parkId = intent.getIntExtra("id", parkId)
        // Views and listeners are already set up at this point. finish() only schedules the close,
        // so the toast still shows, and return stops showCurrent from requesting data with -1.
        if (parkId == -1){
            finish()
            ToastUtil.getInstance().showShortToast("请先选择园区!")
            return
        }
        showCurrent(0)
    }

    private fun initView() {
        tv_title.text = "园区详情"

        companyAdapter = ParkCompanyAdapter()
        // canScrollVertically returns false, so the grid never scrolls vertically on its own.
        recycler_simple.layoutManager = object : GridLayoutManager(this, 2) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        recycler_simple.adapter = companyAdapter

        parkAdapter = PhotoEditAdapter()
        recycler_park_photo.layoutManager = object :  LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        recycler_park_photo.adapter = parkAdapter

    }

    private fun initListener() {
        back_iv.setOnClickListener(this)
        bar_park_info.setOnClickListener(this)
        bar_company.setOnClickListener(this)
        companyAdapter?.setOnItemClickListener(this)
        companyAdapter?.loadMoreModule?.setOnLoadMoreListener(this)
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when(view.id){
            R.id.back_iv -> {
                finish()
            }
            R.id.bar_park_info -> {
                showCurrent(0)
            }
            R.id.bar_company -> {
                showCurrent(1)
            }
        }
    }

    override fun showPark(response: ParkBean) {
        isLoadPark = false
        GlideUtil.showAvatar(this,response.avatar,iv_park_logo)
        GlideUtil.showImage(this,response.cover,iv_hint_bj)
        tv_park_name.text = response.username
        tv_park_info.text = response.introduce
        tv_company_size.text = response.scale

        parkAdapter?.setNewInstance(response.images)
        parkAdapter?.notifyDataSetChanged()
    }

    override fun showList(response: CompanyListBean) {
        content_recycler.visibility = View.VISIBLE
        recycler_simple.visibility = View.VISIBLE
        // Page 0 comes from showCurrent as a fresh load, so its data replaces the list. Later
        // pages from onLoadMore are appended.
        if(page==0){
            companyAdapter?.setNewInstance(response.data)
        }else{
            companyAdapter?.addData(response.data)
        }
        // A full page of 10 means more may follow, and anything fewer ends paging. Example: 10
        // items calls loadMoreComplete, so the next scroll requests page 1; 4 items calls
        // loadMoreEnd. When the total is a multiple of 10, paging ends only after one extra
        // request returns fewer than 10 items, possibly 0.
        if(response.data.size == 10){
            companyAdapter?.loadMoreModule?.loadMoreComplete()
        }else{
            companyAdapter?.loadMoreModule?.loadMoreEnd()
        }
        companyAdapter?.notifyDataSetChanged()
    }

    override fun onLoadMore() {
        // page is incremented before the request so that showList sees a nonzero page and appends.
        page += 1
        presenter.showCompanyList(parkId,page,10)
    }

    private fun showCurrent(type:Int){
        // Tapping the tab that is already shown does nothing.
        if(tab==type){
            return
        }
        // Both bars are deselected and both panels hidden first, then only the chosen pair is
        // turned back on.
        bar_park_info.isSelected = false
        bar_company.isSelected = false
        content_park_info.visibility = View.GONE
        content_recycler.visibility = View.GONE
        when(type){
            0 ->{
                content_park_info.visibility = View.VISIBLE
                bar_park_info.isSelected = true
                if(isLoadPark){
                    presenter.showPark(parkId)
                }
            }
            1 ->{
                content_recycler.visibility = View.VISIBLE
                bar_company.isSelected = true
                // A fetch runs only when the list is empty, so coming back to tab 1 keeps the
                // pages already loaded. Resetting page to 0 makes showList replace the list
                // instead of appending.
                if(companyAdapter?.data?.size==0){
                    page=0
                    presenter.showCompanyList(parkId,page,10)
                }

            }
        }
        tab = type
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when(adapter){
            is ParkCompanyAdapter ->{
                // Opens the company detail using the clicked item's user_id, not its list
                // position.
                startActivity(Intent(this,
                    CompanyInfoActivity::class.java)
                    .putExtra("id",adapter.data[position].user_id))
            }
            else ->{

            }
        }
    }
}
