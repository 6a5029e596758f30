/*
 * Shows a paged list of Monitor items. Page 0 loads on create, and the next page loads each time
 * the adapter's load-more fires. Tapping an item opens it in WebViewActivity. The page counter
 * links the two sides: onLoadMore increments it before each request, and onMonitoringResponse
 * checks page == 0 to decide whether to reset the list and header. A page of exactly 10 items is
 * treated as a sign that more may follow.
 */
package com.pellalio.parknail.ui.activity.service

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.pellalio.parknail.R
import com.pellalio.parknail.adapter.MarkAdapter
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.model.BaseArrayDataBean
import com.pellalio.parknail.model.Monitor
import com.pellalio.parknail.presenter.MonitoringPresenter
import com.pellalio.parknail.utils.dip2px
import com.pellalio.parknail.view.MonitoringView

class MonitoringActivity : BaseActivity<MonitoringPresenter>(), MonitoringView, OnItemClickListener, OnLoadMoreListener {
    /**
     * Zero-based index of the most recently requested page.
     */
    private var page = 0
    private var adapter: MarkAdapter? = null

    override fun createPresenter(): MonitoringPresenter {
        return MonitoringPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_array)
        initView()
        initListener()
        presenter?.showMonitoring(page)
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_title)?.text = "监控中心"
        adapter = MarkAdapter()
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
        if (adapter is MarkAdapter) {
            when (val data = adapter.getItem(position)) {
                is Monitor -> {
                    startActivity(Intent(this, WebViewActivity::class.java)
                            .putExtra("model_info", data))
                }
            }
        }
    }

    override fun onMonitoringResponse(response: BaseArrayDataBean<Monitor>?) {
        // A first-page response rebuilds the spacer header and clears old rows, so results do not
        // stack on top of earlier data.
        if (page == 0) {
            adapter?.removeAllHeaderView()
            adapter?.addHeaderView(onCreateHeaderView())
            adapter?.data?.clear()
        }
        response?.data?.let { adapter?.data?.addAll(it) }
        // Exactly 10 items keeps load-more armed with loadMoreComplete. Fewer, more or null items
        // end paging. For example, 23 records arrive as 10, 10 and 3, and paging ends after the
        // third request.
        if (response?.data != null && response.data!!.size == 10) {
            adapter?.loadMoreModule?.loadMoreComplete()
        } else {
            adapter?.loadMoreModule?.loadMoreEnd()
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Builds a blank full-width spacer 10 dp tall. A freshly created View usually has no layout
     * params yet, so the else branch sets them.
     */
    private fun onCreateHeaderView(): View {
        val view = View(this)
        val layoutParams = view.layoutParams
        if (layoutParams != null) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = dip2px(10)
            view.layoutParams = layoutParams
        } else {
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(10))
        }
        return view
    }

    override fun onLoadMore() {
        // Pre-increment, so page already holds the new index when the response arrives and the
        // page == 0 reset is skipped.
        presenter?.showMonitoring(++page)
    }
}
