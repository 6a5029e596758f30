/*
 * Shows the user's bank cards in a paged list and lets them add or unbind cards. onCreate builds
 * the list, hooks up the listeners and asks the presenter for page 0. The presenter's answers come
 * back through the BankView callbacks, and the page field tells them whether to replace the list
 * or append to it. Returning from the create screen with a success result resets page to 0 and
 * reloads. Scrolling to the end bumps page and fetches the next batch.
 */
package com.pellalio.parknail.ui.activity.mine

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.pellalio.parknail.R
import com.pellalio.parknail.adapter.BankCardAdapter
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.model.BankCard
import com.pellalio.parknail.model.BaseArrayDataBean
import com.pellalio.parknail.presenter.BankPresenter
import com.pellalio.parknail.utils.DialogUtils
import com.pellalio.parknail.view.BankView

class BankManagerActivity :
    BaseActivity<BankPresenter>(),
    BankView,
    OnItemChildClickListener,
    OnLoadMoreListener {
    override fun createPresenter(): BankPresenter {
        return BankPresenter(this)
    }

    override fun onCreateBankResult(result: Boolean) {
    }

    /**
     * Index of the last page requested; showBankCardArray reads it to choose between replacing and
     * appending, so it must be set before each request goes out.
     */
    private var page = 0
    private var adapter: BankCardAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_manager)
        initView()
        initListener()
        presenter?.showBankCardArray(page)
    }
    private fun initView() {
        findViewById<TextView>(R.id.tv_title)?.text = "银行卡"
        adapter = BankCardAdapter()
        findViewById<RecyclerView>(R.id.recycler)?.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler)?.adapter = adapter
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.back_iv)?.setOnClickListener(this)
        findViewById<Button>(R.id.btn_create)?.setOnClickListener(this)
        adapter?.apply {
            setOnItemChildClickListener(this@BankManagerActivity)
            loadMoreModule?.setOnLoadMoreListener(this@BankManagerActivity)
        }
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            R.id.back_iv -> finish()
            R.id.btn_create -> startActivityForResult(Intent(this, BankCartCreateActivity::class.java), 233)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 添加完成后刷新数据
        if (resultCode == -1) {
            // Page must go back to 0 before the request, or the reply would be appended to the
            // stale list instead of replacing it.
            page = 0
            presenter?.showBankCardArray(0)
        }
    }

    override fun showBankCardArray(response: BaseArrayDataBean<BankCard>?) {
        // On page 0 the reply replaces the whole list, even when it is null; later pages append
        // their items, and a null reply appends nothing.
        if (page == 0)  adapter?.setNewInstance(response?.data) else response?.data?.let { adapter?.addData(it) }
        // A batch of exactly 10 items means more may follow, so load-more stays armed; 7 items, or
        // a null reply, ends paging.
        if (response?.data?.size == 10) adapter?.loadMoreModule?.loadMoreComplete() else adapter?.loadMoreModule?.loadMoreEnd()
        adapter?.notifyDataSetChanged()
    }

    override fun unBind(position: Int) {
        val size = adapter?.data?.size ?: 0
        // Positions outside the current list, such as -1 or the list size, are ignored instead of
        // removed.
        if (position in 0 until size) adapter?.removeAt(position)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter is BankCardAdapter) when (view.id) {
            R.id.tv_remove -> {
                // The dialog is given a callback that asks the presenter to unbind the tapped
                // row's card_id, passing along the row position.
                DialogUtils.getInstance().onBindCardDialog(this) { presenter?.unBindBankCard(adapter.data[position]?.card_id, position) }.show()
            }
        }
    }

    override fun onLoadMore() {
        // The pre-increment makes the first load-more request page 1.
        presenter?.showBankCardArray(++page)
    }
}
