/*
 * Shows a paged list in CompanyManageAdapter. Page 0 is requested on create, and the next page is
 * requested when load-more fires. Tapping a row opens CompanyDeviceManagerActivity with that row's
 * item. Responses arrive in onCompanyDeviceResponse, which uses the page counter to choose between
 * replacing and appending rows. The other view callbacks here have empty bodies.
 */
package com.pellalio.parknail.ui.activity.service

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.pellalio.parknail.R
import com.pellalio.parknail.adapter.CompanyManageAdapter
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.model.BaseArrayDataBean
import com.pellalio.parknail.model.CompanyDevice
import com.pellalio.parknail.model.CompanyDeviceBean
import com.pellalio.parknail.model.Company_v2
import com.pellalio.parknail.presenter.CompanyDeviceManagerPresenter
import com.pellalio.parknail.view.CompanyDeviceManagerView

class PropertyDeviceManagerActivity : BaseActivity<CompanyDeviceManagerPresenter>(), CompanyDeviceManagerView, OnItemClickListener, OnLoadMoreListener {
    /**
     * Zero-based index of the most recently requested page; onLoadMore increments it before each
     * request.
     */
    private var page = 0
    private var adapter: CompanyManageAdapter? = null

    override fun createPresenter(): CompanyDeviceManagerPresenter {
        return CompanyDeviceManagerPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_array)
        initView()
        initListener()
        presenter?.onCompanyDeviceArray(page)
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_title)?.text = "资产管理"
        adapter = CompanyManageAdapter()
        findViewById<RecyclerView>(R.id.recycler)?.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler)?.adapter = adapter
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.back_iv)?.setOnClickListener(this)
        adapter?.setOnItemClickListener(this)
        adapter?.loadMoreModule?.setOnLoadMoreListener(this)
    }


    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.back_iv -> {
                finish()
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter is CompanyManageAdapter) {
            // The tapped item is passed under the model_info key.
            startActivity(Intent(this, CompanyDeviceManagerActivity::class.java)
                    .putExtra("model_info", adapter.getItem(position)))
        }
    }

    override fun onLoadMore() {
        // Pre-increment, so the response handler sees a non-zero page and appends rows instead of
        // replacing them.
        presenter?.onCompanyDeviceArray(++page)
    }

    override fun showCompanyDeviceArrayResponse(response: BaseArrayDataBean<CompanyDevice>?) {

    }

    override fun onCompanyDeviceResponse(response: CompanyDeviceBean?) {
        // Page 0 replaces the whole list. Later pages append to it, and null data adds nothing.
        if (page == 0) {
            adapter?.setNewInstance(response?.data)
        } else {
            response?.data?.let { adapter?.addData(it) }
        }
        // Exactly 10 items keeps load-more armed. Any other count, or null, ends paging. For
        // example, 14 records arrive as 10 and then 4, and paging stops after the second page.
        if (response?.data != null && response.data!!.size == 10) {
            adapter?.loadMoreModule?.loadMoreComplete()
        } else {
            adapter?.loadMoreModule?.loadMoreEnd()
        }
        adapter?.notifyDataSetChanged()
    }

    override fun showCompanyAssetsResponse(response: Company_v2?) {

    }

    override fun onDeviceRemoveAt(array: List<CompanyDevice>) {
    }
}
