/*
 * Shows a paged list of consumption records for one selected year and lets the user open any
 * record in EnergyInfoActivity. Creation, pull-to-refresh and the year picker each reset the page
 * to 0 and request 10 entries from the presenter. Scrolling to the end requests the next page. The
 * presenter replies through showList or loadFailure. The page field, shared by all of these
 * callbacks, decides whether a reply replaces the list or is appended to it.
 */
package com.pellalio.parknail.ui.activity.service

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.pellalio.parknail.R
import com.pellalio.parknail.adapter.EnergyInfoAdapter
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.model.ConsumeListBean
import com.pellalio.parknail.presenter.EnergyListPresenter
import com.pellalio.parknail.utils.DialogUtils
import com.pellalio.parknail.view.EnergyListView
import android.content.Intent
import kotlinx.android.synthetic.main.activity_energy_list.*
import java.util.Calendar

class EnergyListActivity : BaseActivity<EnergyListPresenter>(), EnergyListView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, OnItemClickListener, OnLoadMoreListener {
    private var adapter: EnergyInfoAdapter? = null
    /**
     * Starts at the current calendar year. It is sent with every request and shown in tv_screen.
     */
    private var year = Calendar.getInstance()[Calendar.YEAR]
    /**
     * Zero-based index of the last page requested. 0 means the next reply replaces the list
     * instead of extending it.
     */
    private var page = 0
    override fun createPresenter(): EnergyListPresenter {
        return EnergyListPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_energy_list)
        initView()
        initListener()
        page = 0
        presenter.showList(page, 10, year)
        // Setting isRefreshing from code only shows the spinner and does not call onRefresh, so
        // the first load is started by hand.
        if (!refresh.isRefreshing) {
            refresh.isRefreshing = true
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        tv_title.text = "企业消费明细"
        tv_screen.text = "$year" + "年"
        adapter = EnergyInfoAdapter()
        recycler.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recycler.adapter = adapter
        refresh.setColorSchemeResources(R.color.colorPromptBlue)
        // The type comes from the launching intent and defaults to 2. The adapter copies it from
        // the presenter so that both use the same value.
        presenter.type = intent.getIntExtra("type", 2)
        adapter!!.type = presenter.type
    }

    private fun initListener() {
        refresh.setOnRefreshListener(this)
        back_iv.setOnClickListener(this)
        tv_screen.setOnClickListener(this)
        adapter?.setOnItemClickListener(this)
        adapter?.loadMoreModule?.setOnLoadMoreListener(this)
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.back_iv -> finish()
            R.id.tv_screen -> DialogUtils.getInstance().baseYearSelect(this, object : DialogUtils.OnStringCall {
                override fun onBack(value: String) {
                    year = value.toInt()
                    tv_screen.text = value + " 年"
                    // A new year starts again from page 0, so the reply replaces the entries of
                    // the previous year.
                    page = 0
                    presenter.showList(page, 10, year)
                    if (!refresh.isRefreshing) {
                        refresh.isRefreshing = true
                    }
                }
            }).show()
        }
    }

    override fun onRefresh() {
        page = 0
        presenter.showList(page, 10, year)
        if (!refresh.isRefreshing) {
            refresh.isRefreshing = true
        }
    }

    override fun loadFailure() {
        if (refresh.isRefreshing)
            refresh.isRefreshing = false
        // When page 0 fails, nothing is rolled back and the current list stays on screen.
        if (page > 0) {
            page--
            adapter?.loadMoreModule?.loadMoreFail()
        }
    }

    override fun showList(year: Int, response: ConsumeListBean) {
        if (refresh.isRefreshing)
            refresh.isRefreshing = false
        // For example, a refresh gives page 0 and calls setList, while the second load-more gives
        // page 2 and calls addData.
        if (page == 0)
            adapter!!.setList(response.data)
        else
            adapter!!.addData(response.data)
        // a full page of 10 means more entries may follow
        if (response.data.size == 10) {
            adapter?.loadMoreModule?.loadMoreComplete()
        } else {
            adapter?.loadMoreModule?.loadMoreEnd()
        }
        // Takes the year reported with the reply. notifyDataSetChanged then redraws every row,
        // including rows already shown.
        adapter!!.year = year
        adapter!!.notifyDataSetChanged()
    }

    override fun onLoadMore() {
        // The page counter advances before the request; loadFailure rolls it back so a failed
        // load-more retries that page on the next attempt.
        page++
        presenter.showList(page, 10, year)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter is EnergyInfoAdapter)
            // Passes the tapped record as the "model_info" extra, which EnergyInfoActivity reads.
            startActivity(Intent(this, EnergyInfoActivity::class.java).putExtra("model_info", adapter.data[position]))
    }
}
