/*
 * Shows the user's job-seeking records in a paged list, fetching 10 at a time through
 * RetrofitHelper and RxJavaHelper instead of a presenter. onCreate requests page 0, and the
 * load-more listener asks for the page after the last one that loaded. The success callback stores
 * that page number, replaces or appends the rows and sets the load-more state. Tapping a row's
 * consult button opens the phone dialer with that record's number.
 */
package com.pellalio.parknail.ui.activity.mine

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.pellalio.baselib.base.BaseActivity
import com.pellalio.parknail.R
import com.pellalio.parknail.adapter.HistoryRecruitAdapter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.HistoryRecruitBean

class HistoryRecruitActivity : BaseActivity(),OnItemChildClickListener,OnLoadMoreListener {
    private var adapter: HistoryRecruitAdapter? = null
    /**
     * Last page that loaded successfully; only onSuccess sets it.
     */
    private var page = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_array)
        initView()
        initListener()
        showJobKeep(page)
    }

    override fun statusBarTextDark(): Boolean {
        return true
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_title)?.text = "求职记录"
        adapter = HistoryRecruitAdapter()
        findViewById<RecyclerView>(R.id.recycler)?.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler)?.adapter = adapter
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.back_iv)?.setOnClickListener(this)
        adapter?.setOnItemChildClickListener(this)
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

    override fun onLoadMore() {
        // Passes the next page number without changing page, so the counter moves only when the
        // response arrives.
        showJobKeep(page + 1)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (view.id == R.id.tv_consult && adapter is HistoryRecruitAdapter) {
            //电话联系
            startActivity(
                Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:${adapter.data[position].mobile_phone}"))
            )
        }
    }

    private fun showJobKeep(page: Int) {
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().otherHelper.showHistoryRecruit(
                page, 10
            ),
            object :
                DataCallback<HistoryRecruitBean>() {
                override fun onSuccess(response: HistoryRecruitBean?) {
                    this@HistoryRecruitActivity.page = page
                    // Page 0 replaces the list with the response; later pages are appended, and a
                    // null data list adds nothing.
                    if (page == 0) {
                        this@HistoryRecruitActivity.adapter?.setNewInstance(response?.data)
                    }
                    else {
                        response?.data?.let {
                            this@HistoryRecruitActivity.adapter?.addData(it)
                        }
                    }
                    // Exactly 10 rows means more may follow; a shorter, empty or null response
                    // ends load-more.
                    if (null != response && null != response.data && response.data.size == 10) {
                        adapter?.loadMoreModule?.loadMoreComplete()
                    } else {
                        this@HistoryRecruitActivity.adapter?.loadMoreModule?.loadMoreEnd()
                    }
                    this@HistoryRecruitActivity.adapter?.notifyDataSetChanged()
                }

                // A failed request marks the load-more row as failed so it can be retried. The
                // page counter advances only on success, so the retry requests the same page number.
                override fun onErrors(e: String?) {
                    super.onErrors(e)
                    adapter?.loadMoreModule?.loadMoreFail()
                }
            }
        )
    }


}
