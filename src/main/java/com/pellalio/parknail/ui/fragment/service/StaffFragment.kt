/*
 * Lists park staff ten rows per page. initFragment resets page to 0 and requests the first page
 * for the user's park, and the adapter's load-more module calls onLoadMore for each further page.
 * showList replaces or appends rows depending on page, so page must be updated before the request
 * whose response it describes. The first page also reports totalCount to onNumberListener.
 */
package com.pellalio.parknail.ui.fragment.service

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.pellalio.baselib.common.UserConfig
import com.pellalio.parknail.R
import com.pellalio.parknail.adapter.StaffAdapter
import com.pellalio.parknail.base.BaseFragment
import com.pellalio.parknail.model.StaffListBean
import com.pellalio.parknail.presenter.StaffPresenter
import com.pellalio.parknail.view.StaffView

class StaffFragment : BaseFragment<StaffPresenter>(), StaffView, OnLoadMoreListener {
    private var adapter: StaffAdapter? = null
    /**
     * Zero-based page index, bumped in onLoadMore before each request; showList reads it to tell
     * the first page from later ones.
     */
    private var page = 0
    /**
     * Assigned by whoever hosts this fragment; it is told the total only when page 0 arrives, and
     * is skipped while null.
     */
    var onNumberListener: OnStaffNumberListener? = null

    override fun createPresenter() = StaffPresenter(this)

    override fun layout_id() = R.layout.fragment_staff

    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        initView()
        initListener()
        page = 0
        getPresenter().showList(page, 10, UserConfig.getUserInfo().park?.park_id)
    }

    private fun initView() {
        adapter = StaffAdapter()
        requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = adapter
    }

    private fun initListener() {
        adapter?.loadMoreModule?.setOnLoadMoreListener(this)
    }

    override fun onLoadMore() {
        // Pre-increment: after page 0, successive calls ask for pages 1, 2 and so on.
        getPresenter().showList(++page, 10, UserConfig.getUserInfo().park?.park_id)
    }

    override fun showList(response: StaffListBean) {
        // A null list, or one with other than 10 rows, ends loading. With 23 staff, pages 0 and 1
        // return 10 rows each and stay open, while page 2 returns 3 and ends.
        if (response.data == null || response.data!!.size != 10) {
            adapter?.loadMoreModule?.loadMoreEnd()
        } else {
            adapter?.loadMoreModule?.loadMoreComplete()
        }

        // Page 0 replaces any existing rows, so a reload from initFragment does not duplicate
        // them.
        if (page == 0) {
            adapter?.setNewInstance(response.data)
            onNumberListener?.onNumber(response.totalCount)
        } else {
            adapter?.addData(response.data!!)
        }
        adapter?.notifyDataSetChanged()
    }

    interface OnStaffNumberListener {
        fun onNumber(count: String)
    }
}
