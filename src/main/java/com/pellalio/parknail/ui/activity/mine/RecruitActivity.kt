/*
 * Shows a paged list of job postings in a recycler and keeps it in step with the publish and
 * detail screens it opens. onCreate builds the views, wires the listeners and asks the presenter
 * for page 0 with a page size of 10. The presenter answers through showList, which either replaces
 * or appends rows depending on the shared page counter. onLoadMore advances that counter.
 * onActivityResult either edits one row in place or resets the counter to 0 and reloads, depending
 * on the state extra returned by the started screen.
 */
package com.pellalio.parknail.ui.activity.mine

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.pellalio.baselib.common.UserConfig
import com.pellalio.parknail.R
import com.pellalio.parknail.adapter.RecruitAdapter
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.model.RecruitListBean
import com.pellalio.parknail.presenter.RecruitPresenter
import com.pellalio.parknail.ui.activity.home.RecruitmentApplyActivity
import com.pellalio.parknail.ui.activity.home.RecruitmentInfoActivity
import com.pellalio.parknail.utils.ConstantIntent
import com.pellalio.parknail.utils.DisplayUtil
import com.pellalio.parknail.view.RecruitView
import kotlinx.android.synthetic.main.activity_simple_recycler.*

class RecruitActivity : BaseActivity<RecruitPresenter>(), RecruitView, OnItemClickListener,
        OnLoadMoreListener {

    // Null until initView runs, which is why onCreate calls initListener only after initView.
    private var adapter: RecruitAdapter? = null
    // Zero-based page index sent to the presenter. showList reads it to choose between replacing
    // and appending, so it has to be set before each request, not after.
    private var page: Int = 0

    override fun createPresenter(): RecruitPresenter {
        return RecruitPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_recycler)
        initView()
        initListener()
        page = 0
        presenter.showList(page, 10)
    }

    private fun initView() {
        tv_title.text = "企业招聘"
        tv_next.text = "发布职位"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tv_next.setTextColor(ContextCompat.getColor(this, R.color.colorPromptBlue))
        } else {
            tv_next.setTextColor(this.resources.getColor(R.color.colorPromptBlue))
        }
        adapter = RecruitAdapter().apply {
            // Width value handed to the adapter: the result of getMobileWidth minus dip2px(this,
            // 192). For example, 1080 minus 576 gives 504 when dip2px maps 192 to 576.
            max = DisplayUtil.getInstance().getMobileWidth(this@RecruitActivity) - DisplayUtil.dip2px(this@RecruitActivity, 192)
        }
        recycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recycler.adapter = adapter

        // Only a verified company user whose company belongs to the current park may publish jobs
        val userInfo = UserConfig.getUserInfo()
        if (userInfo.type == 1 && UserConfig.getUserInfo().company?.status == 1 &&
                UserConfig.getUserInfo().company?.park_id == UserConfig.getUserInfo().park?.park_id) {
            tv_next.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so the title bar layout does
            // not shift for users who cannot publish.
            tv_next.visibility = View.INVISIBLE
        }
    }

    private fun initListener() {
        back_iv.setOnClickListener(this)
        tv_next.setOnClickListener(this)
        adapter?.setOnItemClickListener(this)
        adapter?.loadMoreModule?.setOnLoadMoreListener(this)
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.back_iv -> finish()
            R.id.tv_next -> startActivityForResult(Intent(this, RecruitmentApplyActivity::class.java), ConstantIntent.ACTIVITY_BASE_REQUEST)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // All four result codes come back under request code ACTIVITY_BASE_REQUEST, from both the publish screen
        // and the detail screen.
        if (resultCode == Activity.RESULT_OK) when (requestCode) {
            // A missing data Intent yields null here, and an absent state extra yields -1. Neither
            // matches a branch, so the list is left unchanged.
            ConstantIntent.ACTIVITY_BASE_REQUEST -> when (data?.getIntExtra("state", -1)) {
                // Always reloads from the first page, discarding any pages loaded through
                // onLoadMore.
                201 -> {
                    page = 0
                    presenter.showList(page, 10)
                }
                233 -> data.getIntExtra("position", -1).let { position ->
                    if (position != -1) {
                        // The bounds check skips positions the current list no longer has, for
                        // example position 12 after a reload left only 10 rows. A position of -1,
                        // meaning no position extra was sent, falls back to a full reload instead.
                        if (position < adapter?.data!!.size) {
                            // Only the is_display flag of this one row changes (0 here, 1 for
                            // state 234), then just that row is rebound without a server request.
                            adapter?.data?.get(position)?.is_display = 0
                            adapter?.notifyItemChanged(position)
                        }
                    } else {
                        page = 0
                        presenter.showList(page, 10)
                    }
                }
                234 -> data.getIntExtra("position", -1).let { position ->
                    if (position != -1) {
                        if (position < adapter?.data!!.size) {
                            adapter?.data?.get(position)?.is_display = 1
                            adapter?.notifyItemChanged(position)
                        }
                    } else {
                        page = 0
                        presenter.showList(page, 10)
                    }
                }
                502 -> data.getIntExtra("position", -1).let { position ->
                    if (position != -1) {
                        if (position < adapter?.data!!.size) {
                            // Drops the row locally and animates only that row out, without asking
                            // the server for the list again.
                            adapter?.data?.removeAt(position)
                            adapter?.notifyItemRemoved(position)
                        }
                    } else {
                        page = 0
                        presenter.showList(page, 10)
                    }
                }
            }
        }
    }

    override fun onLoadMore() {
        // The counter is increased before the request, so showList sees a non-zero page and
        // appends.
        page++
        presenter.showList(page, 10)
    }

    override fun showList(response: RecruitListBean) {
        // Page 0 (the first load or any reload triggered by a result) replaces the whole list, and
        // any other page appends.
        if (page == 0) {
            adapter?.setNewInstance(response.data)
        } else {
            adapter?.addData(response.data)
        }
        // A full page of 10 means more may follow, and anything shorter ends loading. For 23
        // postings, pages 0 and 1 return 10 each and page 2 returns 3, so loading stops after page
        // 2. A total that is an exact multiple of 10 needs one more request, returning an empty
        // page, before loading ends.
        if (response.data.size == 10) {
            adapter?.loadMoreModule?.loadMoreComplete()
        } else {
            adapter?.loadMoreModule?.loadMoreEnd()
        }
        adapter?.notifyDataSetChanged()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter is RecruitAdapter) {
            // Sends the row position along with its recruit_id so the detail screen can return it
            // and onActivityResult can update that exact row.
            startActivityForResult(Intent(this, RecruitmentInfoActivity::class.java).putExtra("id", adapter.data[position].recruit_id).putExtra("position", position), ConstantIntent.ACTIVITY_BASE_REQUEST)
        }
    }

    @Deprecated(message = "")
    override fun showEnterState(state: Int) {
    }


}
