/*
 * Lists the articles of one category in a paged RecyclerView and opens a tapped article in
 * ArticleInfoActivity. The "type" extra picks the screen title and the category; 1, 2 and 3 are
 * known, and any other value calls finish(). The "id" extra becomes the presenter's parkId before
 * the first request. Articles come in pages of 10. The presenter's showArticleList callback
 * replaces the list for page 0 and appends to it for later pages. The load-more callback
 * increments the page before asking for the next one.
 */
package com.pellalio.parknail.ui.activity.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.pellalio.parknail.R
import com.pellalio.parknail.adapter.ArticleAdapter
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.model.ArticleBean
import com.pellalio.parknail.model.ArticleListBean
import com.pellalio.parknail.presenter.ArticlePresenter
import com.pellalio.parknail.view.ArticleView
import kotlinx.android.synthetic.main.activity_simple_recycler.*

class ArticleActivity : BaseActivity<ArticlePresenter>(), ArticleView, OnItemClickListener,
    OnLoadMoreListener {
    private var adapter: ArticleAdapter? = null
    // Zero-based page index sent with each request; onLoadMore increments it first, so the first
    // load-more asks for page 1.
    private var page = 0
    // Category sent with every request; it stays -1 only when the "type" extra is not 1, 2 or 3.
    private var type = -1

    override fun createPresenter(): ArticlePresenter {
        return ArticlePresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_recycler)
        initView()
        initListener()
        page = 0
        // parkId must be set before the first showArticleList call so the request carries it; a
        // missing extra gives 0.
        getPresenter().parkId = intent.getIntExtra("id", 0)
        getPresenter().showArticleList(page, 10, type)
    }

    private fun initView(){
        // Each branch reads the extra with the current type (-1) as its default, so a missing
        // extra falls through to finish().
        if (intent.getIntExtra("type", type) == 2) {
            tv_title.text = "科研中心"
            type = 2
        } else if (intent.getIntExtra("type", type) == 1) {
            tv_title.text = "园区资讯"
            type = 1
        } else if (intent.getIntExtra("type", type) == 3) {
            tv_title.text = "政务党建"
            type = 3
        } else {
            finish()
        }

        adapter = ArticleAdapter()
        recycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recycler.adapter = adapter
    }

    private fun initListener(){
        back_iv.setOnClickListener(this)
        adapter?.setOnItemClickListener(this)
        adapter?.loadMoreModule?.setOnLoadMoreListener(this)
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when(view.id){
            R.id.back_iv ->{
                finish()
            }
        }
    }

    @Deprecated("other view", ReplaceWith("Unit"))
    override fun showArticle(response: ArticleBean) {

    }

    override fun showArticleList(response: ArticleListBean) {
        // Page 0 replaces the list so a fresh load does not stack on old items; later pages are
        // appended.
        if (page == 0){
            adapter?.setNewInstance(response.data)
        }else{
            adapter?.addData(response.data)
        }
        // A full page of 10 means more may follow
        if (response.data?.size == 10){
            adapter?.loadMoreModule?.loadMoreComplete()
        }else{
            // Fewer than 10 items, or null data, marks the list as fully loaded; for example, a
            // page of 7 stops further load-more calls.
            adapter?.loadMoreModule?.loadMoreEnd()
        }
        adapter?.notifyDataSetChanged()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when(adapter){
            is ArticleAdapter ->{
                // Type "id" makes ArticleInfoActivity fetch the article from the presenter by its
                // article_id.
                startActivity(Intent(this, ArticleInfoActivity::class.java)
                    .putExtra("type", "id")
                    .putExtra("id", adapter.data[position].article_id))
            }
        }
    }

    // Pre-increment, so page is no longer 0 when the response arrives and showArticleList appends
    // the new items.
    override fun onLoadMore() {
        getPresenter()?.showArticleList(++page, 10, type)
    }
}
