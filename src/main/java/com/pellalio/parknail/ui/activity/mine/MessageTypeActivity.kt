package com.pellalio.parknail.ui.activity.mine

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalio.baselib.util.ToastUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.adapter.MessageLifeAdapter
import com.pellalio.parknail.adapter.MessagePtAdapter
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.model.DynamicBean
import com.pellalio.parknail.model.MessageListBean
import com.pellalio.parknail.model.NoticeListBean
import com.pellalio.parknail.presenter.MessagePresenter
import com.pellalio.parknail.ui.activity.home.EnterStateActivity
import com.pellalio.parknail.ui.activity.life.DynamicInfoActivity
import com.pellalio.parknail.ui.activity.login.CompanyApplyActivity
import com.pellalio.parknail.view.MessageView

/**
 * 消息中心: extra "type" 1 lists the system messages, 2 the likes and comments on the user's posts
 * (which can be cleared). Pages of 10.
 */
class MessageTypeActivity : BaseActivity<MessagePresenter>(), MessageView, OnItemClickListener, OnLoadMoreListener {
    private var type = 1
    private var page = 0
    // the notice whose post was asked for, handed to DynamicInfoActivity as "position"
    private var position = -1
    private val systemAdapter = MessagePtAdapter()
    private val lifeAdapter = MessageLifeAdapter()

    override fun createPresenter(): MessagePresenter {
        return MessagePresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_type)
        type = intent.getIntExtra("type", 1)
        val adapter: BaseQuickAdapter<*, BaseViewHolder> = if (type == 1) systemAdapter else lifeAdapter
        findViewById<TextView>(R.id.tv_title).text = if (type == 1) "系统消息" else "互动消息"
        findViewById<TextView>(R.id.tv_next).visibility = if (type == 1) View.GONE else View.VISIBLE
        findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler).adapter = adapter
        findViewById<ImageView>(R.id.back_iv).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_next).setOnClickListener(this)
        adapter.setOnItemClickListener(this)
        adapter.loadMoreModule.setOnLoadMoreListener(this)
        load()
    }

    private fun load() {
        if (type == 1) presenter.showSystemList(page, 10) else presenter.showLifeList(page, 10)
    }

    override fun onLoadMore() {
        page++
        load()
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            R.id.back_iv -> finish()
            R.id.tv_next -> presenter.clearLife()
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter is MessagePtAdapter) {
            // messages with a type_id are about the company's entry application
            val typeId = adapter.data[position].type_id
            if (typeId != null && typeId != 0) presenter.showEnterState()
        } else if (adapter is MessageLifeAdapter) {
            val life = adapter.data[position].life ?: return
            this.position = position
            presenter.showDynamicInfo(life.life_id)
        }
    }

    override fun showSystemList(response: MessageListBean) {
        fill(systemAdapter, response.data)
    }

    override fun showLifeList(response: NoticeListBean) {
        fill(lifeAdapter, response.data)
    }

    // page 0 replaces the list, later pages append; a full page of 10 allows another load
    private fun <T> fill(adapter: BaseQuickAdapter<T, BaseViewHolder>, list: List<T>?) {
        if (page == 0) adapter.setNewInstance(list?.toMutableList()) else if (list != null) adapter.addData(list)
        if (list != null && list.size == 10) adapter.loadMoreModule.loadMoreComplete() else adapter.loadMoreModule.loadMoreEnd()
    }

    override fun clear() {
        page = 0
        lifeAdapter.setNewInstance(null)
    }

    // 2: the application was turned down and is made again; any other state shows its progress
    override fun showEnterState(response: Int?) {
        when (response) {
            null -> ToastUtil.getInstance().showShortToast("您还没有入驻企业")
            2 -> startActivity(Intent(this, CompanyApplyActivity::class.java))
            else -> startActivity(Intent(this, EnterStateActivity::class.java))
        }
    }

    override fun showDynamic(response: DynamicBean) {
        startActivity(Intent(this, DynamicInfoActivity::class.java)
                .putExtra("model_info", response)
                .putExtra("position", position))
    }
}
