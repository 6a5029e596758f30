/*
 * Shows a paged list of recommendation entries, fetched through the presenter ten at a time, and
 * lets a qualifying user open the apply screen or tap an entry to open its detail screen. The page
 * field is shared by onCreate, onLoadMore, loadFailure, onActivityResult and showList: the request
 * sets it, and showList reads it to decide whether to replace or append. Both child screens return
 * under the same request code. A result with state 201 reloads from page 0, and state 502 removes
 * the row at the returned position.
 */
package com.pellalio.parknail.ui.activity.service

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.pellalio.baselib.common.UserConfig
import com.pellalio.parknail.R
import com.pellalio.parknail.adapter.MarketAdapter
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.model.RecommendListBean
import com.pellalio.parknail.presenter.MarketPresenter
import com.pellalio.parknail.utils.ConstantIntent
import com.pellalio.parknail.view.MarketView
import kotlinx.android.synthetic.main.activity_simple_recycler.*

import java.io.Serializable

class MarketActivity : BaseActivity<MarketPresenter>(), MarketView,
    View.OnClickListener, OnItemClickListener, OnLoadMoreListener {

    private var adapter: MarketAdapter?=null

    /**
     * Index of the most recently requested page, starting at 0. It must be set before each
     * showList request, because the response handler reads it to know which page arrived.
     */
    private var page=0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_recycler)
        // initView must run first, since initListener attaches the item-click and load-more
        // listeners to the adapter created there; before that the adapter is null and those calls
        // do nothing.
        initView()
        initListener()
        page=0
        presenter.showList(page,10)
    }

    private fun initView(){
        tv_title.text="企业推介"
        tv_next.text="申请推介"
        // ContextCompat.getColor is used from API 23 on, and the older Resources.getColor below
        // it.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            tv_next.setTextColor(ContextCompat.getColor(this,R.color.colorPromptBlue))
        }else{
            tv_next.setTextColor(this.resources.getColor(R.color.colorPromptBlue))
        }
        adapter= MarketAdapter()
        recycler.layoutManager=LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        recycler.adapter=adapter


        // Only a verified company user whose company belongs to the current park may apply
        if(UserConfig.getUserInfo().type==1 &&UserConfig.getUserInfo().company?.status==1
              && UserConfig.getUserInfo().company?.park_id==UserConfig.getUserInfo().park?.park_id) {
            tv_next.visibility = View.VISIBLE
        }else{
            tv_next.visibility= View.INVISIBLE
        }
    }

    private fun initListener(){
        back_iv.setOnClickListener(this)
        tv_next.setOnClickListener(this)
        adapter?.setOnItemClickListener(this)
        adapter?.loadMoreModule?.setOnLoadMoreListener(this)
    }

    override fun createPresenter(): MarketPresenter {
       return MarketPresenter(this)
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when(view.id){
            R.id.back_iv->{
                this.finish()
            }

            R.id.tv_next->{
                // Shares request code ACTIVITY_BASE_REQUEST with the detail screen, so results are told apart by
                // the "state" extra, not the request code.
                startActivityForResult(Intent(this,MarketApplyActivity::class.java),ConstantIntent.ACTIVITY_BASE_REQUEST)
            }
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode== RESULT_OK && requestCode==ConstantIntent.ACTIVITY_BASE_REQUEST){
            val state=data?.getIntExtra("state",-1)
            when(state){
                // MarketApplyActivity sends 201 after a successful submission; resetting page to 0
                // makes showList replace the whole list instead of appending.
                201->{
                   page=0
                    presenter.showList(page,10)
                }

                502->{
                    // The position is the one passed to the detail screen. The check skips -1 and
                    // any index past the current list, e.g. position 4 with 3 rows removes
                    // nothing.
                    val position=data!!.getIntExtra("position",-1)
                    if(position!=-1 && adapter?.data!!.size>position){
                        adapter?.data!!.removeAt(position)
                        adapter?.notifyItemRemoved(position)
                    }
                }
            }


        }
    }

    override fun onLoadMore() {
        // Incremented before the request; loadFailure steps it back, so a failed load asks for the
        // same page again.
        page++
        presenter.showList(page,10)
    }

    override fun loadFailure() {
        // On page 0 there is no earlier page, so neither the counter nor the load-more state is
        // touched.
        if(page>0){
            page--
            adapter?.loadMoreModule?.loadMoreFail()
        }
    }

    override fun showList(response: RecommendListBean) {
        // Page 0 replaces the adapter contents; every later page is appended.
        if(page==0){
            adapter?.setNewInstance(response.data)
        }else{
            adapter?.addData(response.data)
        }
        // A full page of 10 means more may follow; fewer items or null data ends load-more. E.g.
        // 23 entries: pages 0 and 1 return 10 each, then page 2 returns 3 and loadMoreEnd is
        // called.
        if(response.data?.size==10)
            adapter?.loadMoreModule?.loadMoreComplete()
        else
            adapter?.loadMoreModule?.loadMoreEnd()
        adapter?.notifyDataSetChanged()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The tapped item must be Serializable to travel as model_info; its position is sent along
        // so a 502 result can name the row to remove.
        if(adapter is MarketAdapter){
            startActivityForResult(Intent(this, MarketInfoActivity::class.java)
                .putExtra("model_info",adapter.data[position] as Serializable)
                .putExtra("position",position),ConstantIntent.ACTIVITY_BASE_REQUEST)
        }
    }

    @Deprecated("deprecated")
    override fun showEnterState(state: Int) {
    }
}
