/*
 * Shows a paged list of recharge records, requested through the presenter 10 at a time and
 * filtered by a type code. onCreate builds the list, registers the listeners and asks for page 0.
 * The presenter answers through showList. Scrolling to the end raises page and asks for the next
 * page. Picking a filter in the screen dialog resets page to 0 and reloads. page and type are
 * shared state read by every request and by showList.
 */
package com.pellalio.parknail.ui.activity.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.pellalio.parknail.R
import com.pellalio.parknail.adapter.RecordAdapter
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.model.ChargeListBean
import com.pellalio.parknail.presenter.RechargeRecordPresenter
import com.pellalio.parknail.utils.DialogUtils
import com.pellalio.parknail.view.RechargeRecordView

@Suppress("DEPRECATION")
class RechargeRecordActivity : BaseActivity<RechargeRecordPresenter>(),
    RechargeRecordView, OnLoadMoreListener {
    /**
     * Created in initView. Every use goes through ?., so a call made before initView is silently
     * skipped.
     */
    private var adapter: RecordAdapter? = null

    /**
     * Zero-based page index. While it is 0, the next showList replaces the rows instead of
     * appending.
     */
    private var page = 0
    /**
     * Filter code sent with each request. 0 means no filter; the dialog can also set 1, 2 or 3.
     */
    private var type = 0
    override fun createPresenter(): RechargeRecordPresenter {
        return RechargeRecordPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge_record)
        // initView must come before initListener, which reads adapter to attach the load-more
        // listener.
        initView()
        initListener()
        page = 0
        type = 0
        presenter.showList(page, 10, type)
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "充值记录"
        adapter = RecordAdapter()
        findViewById<RecyclerView>(R.id.recycler).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycler).adapter = adapter
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.back_iv).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_statistics).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_screen).setOnClickListener(this)
        adapter?.loadMoreModule?.setOnLoadMoreListener(this)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.back_iv -> {
                finish()
            }
            R.id.tv_statistics -> {
                startActivity(Intent(this, StatisticsActivity::class.java))
            }
            R.id.tv_screen -> {
                DialogUtils.getInstance().baseScreen(
                    this,
                    object : DialogUtils.OnStateCall {
                        override fun onClick(listIndex: Int) {
                            // Dialog indexes map to type codes as 0→2, 1→1, 2→3 and 3→0. Any other
                            // index keeps the old type but still reloads from page 0.
                            when (listIndex) {
                                0 -> {
                                    findViewById<TextView>(R.id.tv_screen).text = "水费"
                                    type = 2
                                }
                                1 -> {
                                    findViewById<TextView>(R.id.tv_screen).text = "电费"
                                    type = 1
                                }
                                2 -> {
                                    findViewById<TextView>(R.id.tv_screen).text = "IC卡"
                                    type = 3
                                }
                                3 -> {
                                    findViewById<TextView>(R.id.tv_screen).text = "不限"
                                    type = 0
                                }
                                else -> {

                                }
                            }
                            findViewById<TextView>(R.id.tv_screen).isSelected = true
                            // Resetting to 0 makes showList replace the old rows with the filtered
                            // result.
                            page = 0
                            presenter.showList(page, 10, type)
                        }

                    }
                ).show()
            }
            else -> {
            }
        }
    }

    override fun onLoadMore() {
        // Pre-increment, so the first load-more after page 0 requests page 1.
        presenter.showList(++page, 10, type)
    }

    override fun showList(response: ChargeListBean) {
        // Reads page at callback time, so the result is placed according to the latest request.
        if (page == 0) {
            adapter?.setNewInstance(response.data)
        } else {
            adapter?.addData(response.data)
        }
        // A full page of 10 means more may follow. A shorter page, such as 7, ends load-more.
        if (response.data.size == 10) {
            adapter?.loadMoreModule?.loadMoreComplete()
        } else {
            adapter?.loadMoreModule?.loadMoreEnd()
        }
        adapter?.notifyDataSetChanged()
    }
}
