/*
 * Shows the enterprise to-do screen: a rich-text info block and a list loaded ten items per page
 * through ComingPresenter. onCreate asks the presenter for the info and for page 0, and the
 * presenter reports back through enterInfo and showList. The adapter's load-more module calls
 * onLoadMore, which advances page before requesting, so showList can tell a first page from an
 * appended one.
 */
package com.pellalio.parknail.ui.activity.service

import android.content.Intent
import android.net.Uri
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
import com.pellalio.parknail.adapter.ComingAdapter
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.model.BackLogListBean
import com.pellalio.parknail.presenter.ComingPresenter
import com.pellalio.parknail.view.ComingView
import com.zzhoujay.richtext.RichText

class ComingActivity : BaseActivity<ComingPresenter>(), ComingView, OnItemClickListener,
    OnLoadMoreListener {
    override fun createPresenter(): ComingPresenter {
        return ComingPresenter(this)
    }

    private var adapter: ComingAdapter? = null

    /**
     * Zero-based page index; 0 means the next result replaces the list rather than extending it.
     */
    private var page: Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coming)
        initView()
        initListener()
        getPresenter().showEnterInfo()
        getPresenter().showList(page, 10)
    }


    private fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "企业代办"
        adapter = ComingAdapter()
        findViewById<RecyclerView>(R.id.recycler).layoutManager =
            object : LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        findViewById<RecyclerView>(R.id.recycler).adapter = adapter
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.back_iv).setOnClickListener(this)
        adapter?.setOnItemClickListener(this)
        adapter?.loadMoreModule?.setOnLoadMoreListener(this)
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.back_iv -> this.finish()
        }
    }

    override fun enterInfo(info: String) {
        // Renders the info string as rich text into tv_position_info, bound to this activity.
        RichText.from(info)
            .bind(this)
            .into(findViewById(R.id.tv_position_info))
    }


    override fun onLoadMore() {
        page++
        presenter.showList(page, 10)
    }

    override fun showList(response: BackLogListBean) {
        if (page == 0) {
            adapter?.setNewInstance(response.data)
        } else {
            adapter?.addData(response.data)
        }
        // A full page of 10 keeps load-more open and anything shorter ends it; for example, pages
        // of 10 then 4 stop after 14 items. A null data list also counts as short.
        if (response.data?.size == 10) {
            adapter?.loadMoreModule?.loadMoreComplete()
        } else {
            adapter?.loadMoreModule?.loadMoreEnd(true)
        }
        adapter?.notifyDataSetChanged()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (adapter) {
            is ComingAdapter -> {
                val bean = adapter.data.get(position)
                if (!bean.content.toLowerCase().startsWith("http://") && !bean.content.toLowerCase()
                        .startsWith("https://")
                ) {
                    return
                }

                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(bean.content)
                startActivity(intent)
            }
        }
    }


}
