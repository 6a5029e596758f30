/*
 * Shows the user's application history as a list grouped under date headers, paged 10 at a time
 * through HistoryPresenter, with an edit mode for deleting entries. The presenter calls back into
 * showList with each page, which either rebuilds the list (page 0) or appends to it, merging a
 * group into the last one shown when their dates match. shift switches between browse and edit
 * mode and clears the pending selection. Check taps collect entries in deleteArray, the bottom
 * button sends their ids to the presenter, and the delete callback returns to browse mode and
 * reloads from page 0.
 */
package com.pellalio.parknail.ui.activity.mine

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.pellalio.parknail.R
import com.pellalio.parknail.adapter.HistoryAdapter
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.model.HistoryListBean
import com.pellalio.parknail.model.HistorySectionEntity
import com.pellalio.parknail.presenter.HistoryPresenter
import com.pellalio.parknail.ui.activity.home.RecruitmentInfoActivity
import com.pellalio.parknail.view.HistoryView

class HistoryActivity : BaseActivity<HistoryPresenter>(), HistoryView,OnItemChildClickListener,OnLoadMoreListener,
    OnItemClickListener{
    private var adapter: HistoryAdapter? = null

    /**
     * Entries checked in edit mode; every shift call clears it, so changing mode or finishing a
     * delete drops the selection.
     */
    private var deleteArray = ArrayList<HistorySectionEntity>()
    /**
     * Zero-based page index: onLoadMore raises it before requesting, a delete resets it to 0, and
     * showList reads it to choose between replacing and appending.
     */
    private var page = 0
    override fun createPresenter(): HistoryPresenter {
        return HistoryPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history)
        initView()
        initListener()
        // Starts in browse mode: adapter closed, delete toggle shown, bottom bar hidden.
        shift(0)
        presenter.showList(page, 10)
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_title).text="我的应聘记录"
        findViewById<RecyclerView>(R.id.recycler).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = HistoryAdapter()
        adapter!!.open = false
        findViewById<RecyclerView>(R.id.recycler).adapter = adapter
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.back_iv).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_delete).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_complete).setOnClickListener(this)
        findViewById<Button>(R.id.btn_bottom).setOnClickListener(this)
        adapter?.setOnItemClickListener(this)
        adapter?.setOnItemChildClickListener(this)
        adapter?.loadMoreModule?.setOnLoadMoreListener(this)
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.back_iv -> {
                finish()
            }
            R.id.btn_bottom -> {
                // delete the checked entries
                if (deleteArray.size != 0) {
                    // Ids go to the presenter as strings; the list refreshes only when the
                    // presenter calls delete back.
                    val array = ArrayList<String>()
                    for (deleteItem in deleteArray) {
                        array.add(deleteItem.item.id.toString())
                    }
                    presenter.deleteItem(array)
                }

            }

            R.id.tv_complete -> {
                shift(0)

            }
            R.id.tv_delete -> {
                shift(1)
            }
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if(view.id == R.id.iv_check && adapter is HistoryAdapter){
            // The checked state lives on the check view and is mirrored into deleteArray; removal
            // finds the same entity taken from the adapter's data.
            view.isSelected = !view.isSelected
            if(view.isSelected){
                deleteArray.add(adapter.data[position])
            }else{
                deleteArray.remove(adapter.data[position])
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        //开关
        if (adapter !is HistoryAdapter) return
        // In edit mode taps on rows do nothing so only the check boxes act, and header rows have
        // no recruit to open.
        if(adapter.open)return
        if(adapter.data[position].isHeader)return
        //跳转进入预览
        startActivity(
            Intent(this, RecruitmentInfoActivity::class.java)
                .putExtra("id",adapter.data[position].item?.recruit?.recruit_id))

    }

    /**
     * Type 0 is browse mode and type 1 is edit mode; both toggles are hidden first so exactly one
     * shows, and any other value leaves both hidden.
     */
    private fun shift(type: Int) {
        findViewById<TextView>(R.id.tv_delete).visibility = View.GONE
        findViewById<TextView>(R.id.tv_complete).visibility = View.GONE
        when (type) {
            0 -> {
                findViewById<TextView>(R.id.tv_delete).visibility = View.VISIBLE
                adapter!!.open = false
                adapter!!.notifyDataSetChanged()
                findViewById<LinearLayout>(R.id.bar_bottom).visibility = View.GONE
            }
            1 -> {
                findViewById<TextView>(R.id.tv_complete).visibility = View.VISIBLE
                adapter!!.open = true
                adapter!!.notifyDataSetChanged()
                findViewById<LinearLayout>(R.id.bar_bottom).visibility = View.VISIBLE
            }
        }
        deleteArray.clear()
    }

    override fun onLoadMore() {
        presenter.showList(++page,10)
    }

    override fun showList(response: HistoryListBean) {
        if (null != response.data && response.data.size > 0) {
            // The first page replaces the list; a date group with no recruits is skipped so no
            // empty header is shown.
            if (page == 0) {
                val newData: MutableList<HistorySectionEntity> = ArrayList()
                response.data?.forEach {
                    if(it.recruits?.size == 0)return@forEach
                    newData.add(HistorySectionEntity(true, it.date))
                    it.recruits?.forEach { item ->
                        newData.add(HistorySectionEntity(item))
                    }
                }
                adapter?.setList(newData)
            }
            else {
                //获取最后一项
                val lastData = adapter?.data?.get(adapter?.data!!.size - 1)
                //判断最后一项是标题还是item
                val lastTitle = if (lastData!!.isHeader) adapter?.data?.get(adapter?.data!!.size - 1)?.header
                else adapter?.data?.get(adapter?.data!!.size - 1)?.item?.date
                // Example: if the last row shown belongs to date D and the response starts with
                // group D, its recruits go under the existing D header and only the later groups
                // get new headers; otherwise every group gets its own header.
                if (lastTitle == response.data[0].date) {
                    response.data.forEachIndexed { index, dataBean ->
                        if (index == 0) {
                            dataBean.recruits.forEach {
                                adapter?.addData(HistorySectionEntity(it))
                            }
                        }
                        else {
                            adapter?.addData(HistorySectionEntity(true, dataBean.date))
                            dataBean.recruits.forEach {
                                adapter?.addData(HistorySectionEntity(it))
                            }
                        }
                    }
                }
                else {
                    response.data?.forEach {
                        adapter?.addData(HistorySectionEntity(true, it.date))
                        it.recruits?.forEach { item ->
                            adapter?.addData(HistorySectionEntity(item))
                        }
                    }
                }
            }
        }
        else {
            adapter?.loadMoreModule?.loadMoreEnd()
        }
        // A page counts as full when all its groups together hold 10 recruits, the size requested;
        // groups of 3 and 7 keep load-more going, while 9 in total ends it.
        if(response.data?.sumOf { it.recruits?.size ?: 0 } == 10){
            adapter?.loadMoreModule?.loadMoreComplete()
        } else {
            adapter?.loadMoreModule?.loadMoreEnd()
        }

        // An empty first page clears whatever was shown before.
        if (page == 0 && response.data?.size == 0) {
            adapter?.data?.clear()
        }
        adapter?.notifyDataSetChanged()
        // The delete toggle is hidden while there is nothing to delete.
        if(adapter?.data!!.size == 0){
            findViewById<TextView>(R.id.tv_delete).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.tv_delete).visibility = View.VISIBLE
        }
    }

    override fun delete(ids: MutableList<String>) {
        // After the delete is confirmed the list is reloaded from the first page, because removed
        // rows can change how the date groups line up.
        shift(0)
        page = 0
        presenter.showList(page, 10)
    }


}
