/*
 * Lists the current user's recommendation records ten per page through MarketPresenter, with a
 * filter dialog and results from a detail screen. `page` and `status` are shared state: every
 * request sends both, and showList uses page 0 to decide whether to replace the rows or append to
 * them. Load-more increases page, and a filter change resets it to 0. A full refresh from a detail
 * result also clears status and the filter label. Detail results can instead replace or remove one
 * row in place without a request.
 */
package com.pellalio.parknail.ui.activity.mine

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.pellalio.baselib.common.UserConfig
import com.pellalio.parknail.R
import com.pellalio.parknail.adapter.MarketRecordAdapter
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.model.RecommendBean
import com.pellalio.parknail.model.RecommendListBean
import com.pellalio.parknail.presenter.MarketPresenter
import com.pellalio.parknail.ui.activity.service.MarketInfoActivity
import com.pellalio.parknail.utils.ConstantIntent
import com.pellalio.parknail.utils.DialogUtils
import com.pellalio.parknail.view.MarketView
import kotlinx.android.synthetic.main.activity_simple_screen.*

class RecordMarketActivity : BaseActivity<MarketPresenter>(), MarketView, OnItemClickListener, OnLoadMoreListener {
    // Built in initView; it stays null until then, so initListener must run after initView.
    private var adapter: MarketRecordAdapter? = null
    // This is a zero-based page index, and 0 is what makes showList replace the list rather than
    // append to it.
    private var page: Int = 0
    // Null means no filter; the dialog sets a value from 1 to 4.
    private var status: Int? = null
    override fun createPresenter(): MarketPresenter {
        return MarketPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_screen)

        initView()
        // The listeners are attached to the adapter, so this call must follow initView.
        initListener()

        page = 0
        // The first load sends a null status, so records of every status are requested.
        presenter.showList(page, 10, UserConfig.getUserInfo().user_id, status)

    }

    private fun initView() {
        this.tv_title.text = "推介记录"
        adapter = MarketRecordAdapter()
        recycler.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recycler.adapter = adapter
    }

    private fun initListener() {
        back_iv.setOnClickListener(this)
        tv_screen.setOnClickListener(this)
        adapter?.setOnItemClickListener(this)
        adapter?.loadMoreModule?.setOnLoadMoreListener(this)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.back_iv -> {
                finish()
            }
            R.id.tv_screen -> {
                //筛选状态
                DialogUtils.getInstance().baseMarket(this, object : DialogUtils.OnStateCall {
                    override fun onClick(state: Int) {
                        // Dialog states 6 to 9 map to request status 1 to 4. For example, state 7
                        // sets status 2 and reloads from page 0. Any other state changes nothing,
                        // yet still marks tv_screen as selected below.
                        when (state) {
                            6 -> {
                                tv_screen.text = "正在推介"
                                status = 1
                                page = 0
                                presenter.showList(page, 10, UserConfig.getUserInfo().user_id, status)
                            }
                            7 -> {
                                tv_screen.text = "审核中"
                                status = 2
                                page = 0
                                presenter.showList(page, 10, UserConfig.getUserInfo().user_id, status)
                            }
                            8 -> {
                                tv_screen.text = "审核失败"
                                status = 3
                                page = 0
                                presenter.showList(page, 10, UserConfig.getUserInfo().user_id, status)
                            }
                            9 -> {
                                tv_screen.text = "已取消"
                                status = 4
                                page = 0
                                presenter.showList(page, 10, UserConfig.getUserInfo().user_id, status)
                            }
                        }
                        tv_screen.isSelected = true
                    }
                })
                        .show()
            }
        }
    }

    // Handles results from the detail screen opened in onItemClick. The "state" extra chooses the
    // action: 201 updates one row or reloads, 502 removes a row, and 233 reloads. Any other value,
    // including a missing state read as -1, is ignored.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == ConstantIntent.ACTIVITY_BASE_REQUEST) {
                val state = data?.getIntExtra("state", -1)
                if (state == 201) {
                    //更新
                    if (data?.getSerializableExtra("model_info") != null && data.getSerializableExtra("model_info") is RecommendBean) {
                        // A position of -1 means no row index came back, which leads to a full
                        // reload instead.
                        val position = data.getIntExtra("position", -1)
                        if (position != -1) {
                            // Positions past the end of the current list are ignored, so a stale
                            // index cannot throw.
                            if (adapter?.data!!.size > position) {
                                // Replacing the bean and notifying only that row keeps the current
                                // page, filter and scroll position.
                                adapter?.data!![position] = data.getSerializableExtra("model_info") as RecommendBean
                                adapter?.notifyItemChanged(position)
                            }
                        } else {
                            //刷新所有
                            page = 0
                            // A full refresh also clears the filter and resets the label, so the
                            // list goes back to the unfiltered first page.
                            this.status = null
                            tv_screen.text = "筛选"
                            tv_screen.isSelected = false
                            presenter.showList(page, 10, UserConfig.getUserInfo().user_id, status)
                        }
                    } else {
                        //刷新所有
                        page = 0
                        this.status = null
                        tv_screen.text = "筛选"
                        tv_screen.isSelected = false
                        presenter.showList(page, 10, UserConfig.getUserInfo().user_id, status)
                    }
                } else if (state == 502) {
                    //删除
                    val position = data!!.getIntExtra("position", -1)
                    // The row is removed locally and no request is made.
                    if (position != -1 && adapter?.data!!.size > position) {
                        adapter?.data!!.removeAt(position)
                        adapter?.notifyItemRemoved(position)
                    }
                } else if (state == 233) {
                    //刷新所有
                    page = 0
                    this.status = null
                    tv_screen.text = "筛选"
                    tv_screen.isSelected = false
                    presenter.showList(page, 10, UserConfig.getUserInfo().user_id, status)
                }
            }
        }
    }

    override fun onLoadMore() {
        // The page is increased before the request; after the first page and one load-more, page 1
        // is requested.
        page++
        presenter.showList(page, 10, UserConfig.getUserInfo().user_id, status)

    }

    override fun showList(response: RecommendListBean) {
        // Page 0 means a first load, a filter change or a refresh, so the old rows are replaced.
        if (page == 0) {
            adapter?.setNewInstance(response.data)
        } else {
            adapter?.addData(response.data)
        }

        // A full page of 10 means more may exist. A shorter page or null data ends load-more, for
        // example 7 rows on page 2.
        if (response.data?.size == 10) {
            adapter?.loadMoreModule?.loadMoreComplete()
        } else {
            adapter?.loadMoreModule?.loadMoreEnd()
        }

        adapter?.notifyDataSetChanged()
    }

    // Left empty because this screen makes no use of the enter-state callback.
    override fun showEnterState(state: Int) {
    }

    // The row's bean and its index are passed along so that onActivityResult can update or remove
    // the same row.
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter is MarketRecordAdapter) {
            val intent = Intent(this, MarketInfoActivity::class.java)
                    .putExtra("position", position)
                    .putExtra("model_info", adapter.data[position])
            startActivityForResult(intent, ConstantIntent.ACTIVITY_BASE_REQUEST)
        }
    }
}
