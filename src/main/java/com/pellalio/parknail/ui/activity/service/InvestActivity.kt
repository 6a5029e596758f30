/*
 * Lists investment and financing service entries in a RecyclerView, ten per page, loaded through
 * InvestPresenter, which reports back via showList or loadFailure. page starts at 0 and is
 * incremented before each load-more request. loadFailure rolls it back, so a retry asks for the
 * same page. Tapping an item's child view opens a phone dialog for that item's mobile number.
 */
package com.pellalio.parknail.ui.activity.service

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.pellalio.baselib.bean.InvestListBean
import com.pellalio.parknail.R
import com.pellalio.parknail.adapter.InvestAdapter
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.presenter.InvestPresenter
import com.pellalio.parknail.utils.DialogUtils
import com.pellalio.parknail.view.InvestView

/**
 * 投融资服务
 */
class InvestActivity : BaseActivity<InvestPresenter>(), InvestView, OnItemChildClickListener, OnLoadMoreListener {

    var adapter: InvestAdapter? = null
    /**
     * Zero-based page index. Page 0 replaces the list; later pages append to it.
     */
    private var page = 0

    override fun createPresenter(): InvestPresenter {
        return InvestPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_recycler)

        initView()
        initListener()

        // The page size of 10 must match the full-page check in showList.
        presenter.showList(page, 10)
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "投融资服务"
        adapter = InvestAdapter()
        findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler).adapter = adapter
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.back_iv).setOnClickListener(this)
        adapter?.setOnItemChildClickListener(this)
        adapter?.loadMoreModule?.setOnLoadMoreListener(this)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        if (v.id == R.id.back_iv) finish()
    }

    override fun showList(response: InvestListBean) {
        if (page == 0) adapter?.setList(response.data)
        else adapter?.addData(response.data)
        // Exactly 10 results is treated as possibly more to come. A final page of exactly 10
        // causes one more request, which returns fewer items and ends loading.
        if (response.data.size == 10) adapter?.loadMoreModule?.loadMoreComplete()
        else adapter?.loadMoreModule?.loadMoreEnd()
        adapter!!.notifyDataSetChanged()
    }

    override fun loadFailure() {
        // Undoes the increment from onLoadMore so a retry reloads the same page, and never goes
        // below 0.
        if (page > 0) page--
        adapter?.loadMoreModule?.loadMoreFail()
    }

    override fun onLoadMore() {
        presenter.showList(++page, 10)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when(adapter) {
            is InvestAdapter -> {
                // The position indexes the adapter's current data, which holds every page loaded
                // so far.
                val item = adapter.data[position]
                DialogUtils.getInstance().basePhone(this, item.mobile).show()
            }
        }
    }
}
