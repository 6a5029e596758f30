/*
 * Shows a paged list of companies together with park-wide output and tax totals. onCreate sets up
 * the list and back button, then sends two requests: page 0 of the company list and the
 * introduction totals. More pages load through the adapter's load-more callback, which shares the
 * page field with the list request. Tapping a Company_v2 row opens HistoryCompanyChartActivity for
 * that company.
 */
package com.pellalio.parknail.ui.activity.service

import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.pellalio.baselib.base.BaseActivity
import com.pellalio.parknail.R
import com.pellalio.parknail.adapter.MarkAdapter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.AssetsCompanyBean
import com.pellalio.parknail.model.BaseDataBean
import com.pellalio.parknail.model.Company_v2
import com.pellalio.parknail.model.Introduction
import com.pellalio.parknail.utils.JoiningSize
import kotlinx.android.synthetic.main.activity_company_tax_manager.*

import java.io.Serializable

/*服务-企业产值税收-历史税收列表*/
class CompanyTaxActivity : BaseActivity(), OnItemClickListener, OnLoadMoreListener {

    /**
     * Zero-based index of the last requested page. onLoadMore advances it before requesting, and a
     * failed request steps it back.
     */
    private var page: Int = 0
    private var adapter: MarkAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_company_tax_manager)

        initView()
        initListener()

        showPayTaxesCompanyList(0)
        showParkCompanyTaxIntroduction()

    }

    private fun initView() {
        tv_title?.text = "企业产值税收"
        adapter = MarkAdapter()

        // Both scroll directions are switched off, so the RecyclerView never scrolls by itself.
        recycler?.layoutManager = object : LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        recycler?.adapter = adapter
    }

    override fun statusBarTextDark(): Boolean {
        return true
    }

    private fun initListener() {

        back_iv?.setOnClickListener(this)
        adapter?.apply {
            setOnItemClickListener(this@CompanyTaxActivity)
            // Load-more is wired only when the adapter exposes a load-more module. Its callback
            // lands in onLoadMore.
            loadMoreModule?.also {
                it.setOnLoadMoreListener(this@CompanyTaxActivity)
            }
        }
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            R.id.back_iv -> finish()
        }
    }

    override fun onLoadMore() {
        // This is a pre-increment. Page 0 was loaded in onCreate, so the first load-more asks for
        // page 1.
        showPayTaxesCompanyList(++page)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter is MarkAdapter) {
            val item = adapter.data[position]
            // Only Company_v2 rows react. The row is handed on under the key model_info as a
            // Serializable.
            if (item is Company_v2) {
                startActivity(
                    Intent(this@CompanyTaxActivity, HistoryCompanyChartActivity::class.java)
                        .putExtra("model_info", item as Serializable)
                )
            }
        }

    }

    private fun showParkCompanyTaxIntroduction() {
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper
                .getInstance().otherHelper.showParkCompanyTax(), object : DataCallback<BaseDataBean<Introduction>>() {
            override fun onSuccess(response: BaseDataBean<Introduction>?) {
                tv_output?.apply {
                    // A missing body or field becomes an empty string before JoiningSize is
                    // applied with the unit 百万 and 12.
                    text = SpannableStringBuilder(response?.data?.output ?: "").JoiningSize("百万", 12)
                }

                tv_tax?.apply {
                    text = SpannableStringBuilder(response?.data?.tax ?: "").JoiningSize("百万", 12)
                }
            }
        })
    }

    /**
     * The parameter shadows the page field. Here it only decides whether the existing rows are
     * cleared, while the error path corrects the field itself.
     */
    private fun showPayTaxesCompanyList(page: Int) {
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper
                .getInstance().otherHelper.showAssets(page, 10), object : DataCallback<AssetsCompanyBean>() {
            override fun onSuccess(response: AssetsCompanyBean?) {
                // Page 0 replaces the list instead of appending to it, so reloading the first page
                // does not duplicate rows.
                if (page == 0) {
                    adapter?.data?.clear()
                }

                response?.company?.let {
                    adapter?.addData(it)
                }
                // A full page of 10 means more may follow, so paging goes on. Fewer rows, or a
                // null list (a null size is not 10), ends paging. For example, page 0 returns 10
                // rows, which completes the load; page 1 returns 4, which ends paging.
                if (response?.company?.size == 10) {
                    adapter?.loadMoreModule.apply {
                        this?.loadMoreComplete()
                    }
                } else {
                    adapter?.loadMoreModule.apply {
                        this?.loadMoreEnd()
                    }
                }

                adapter?.notifyDataSetChanged()
            }

            override fun onErrors(e: String?) {
                super.onErrors(e)
                // Undoes the increment made in onLoadMore, so the next load-more asks for the same
                // page again.
                this@CompanyTaxActivity.page--
                adapter?.loadMoreModule.apply {
                    this?.loadMoreFail()
                }
            }
        })
    }

}
