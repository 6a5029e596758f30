/*
 * Shows a paged list of recruitment entries that RecruitmentPresenter loads and returns through
 * showList or loadFailure. The page field is shared state: each fresh query resets it to 0 so
 * showList replaces the list, onLoadMore increments it before requesting so results are appended,
 * and loadFailure steps it back. Search edits become delayed messages on MyHandler, which reruns
 * the query from page 0. Results from the detail and apply screens come back through
 * onActivityResult and either remove one row or reload from page 0.
 */
package com.pellalio.parknail.ui.activity.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.pellalio.baselib.common.UserConfig
import com.pellalio.parknail.R
import com.pellalio.parknail.adapter.RecruitAdapter
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.model.RecruitListBean
import com.pellalio.parknail.presenter.RecruitmentPresenter
import com.pellalio.parknail.utils.ConstantIntent
import com.pellalio.parknail.utils.DisplayUtil
import com.pellalio.parknail.view.RecruitmentView
import kotlinx.android.synthetic.main.activity_recruitment.*

import java.lang.ref.WeakReference

class RecruitmentActivity: BaseActivity<RecruitmentPresenter>(), RecruitmentView,
    OnItemClickListener, OnLoadMoreListener {
    override fun createPresenter(): RecruitmentPresenter {
        return RecruitmentPresenter(this)
    }

    /**
     * Created in initView, so initView must run before initListener, or the adapter?. calls there
     * would do nothing.
     */
    private var adapter: RecruitAdapter? = null
    private var handler: MyHandler? = null
    private var page = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recruitment)
        initView()
        initListener()
        // The handler is created after the text watcher is registered; edits made before this line
        // find it null and schedule no search.
        handler = MyHandler(this)
        page = 0
        presenter.showList(page, 10, edt_search.text.toString())
    }

    private fun initView() {
        tv_title.text = "园区招聘"
        adapter = RecruitAdapter()
        recycler.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recycler.adapter = adapter
        // Width left after subtracting 192 dp, as converted by DisplayUtil.dip2px, from the screen
        // width.
        adapter?.max = DisplayUtil.getInstance().getMobileWidth(this)-DisplayUtil.dip2px(this, 192)
        // Shown only when user type is 1, the company status is 1 and the company's park_id
        // matches the user's park; a null company fails the check. INVISIBLE keeps the button's
        // layout space.
        if (UserConfig.getUserInfo().type == 1 && UserConfig.getUserInfo().company?.status == 1 && UserConfig.getUserInfo().company?.park_id == UserConfig.getUserInfo().park?.park_id) {
            tv_issue.visibility = View.VISIBLE
        } else {
            tv_issue.visibility = View.INVISIBLE
        }
    }

    private fun initListener() {
        // Search is debounced: only the last change within 500 ms triggers a query
        edt_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Every edit cancels the pending search, including one that empties the field, so
                // an older query never fires afterwards.
                handler?.let {
                    it.removeMessages(MyHandler.SEARCH)
                }
                if (s.isNotEmpty()) {
                    iv_clear.visibility = View.VISIBLE
                    handler?.let {
                        val msg = it.obtainMessage()
                        msg.what = MyHandler.SEARCH
                        // handleMessage reads the field's current text rather than this object.
                        msg.obj = s
                        it.sendMessageDelayed(msg, 500)
                    }
                } else {
                    iv_clear.visibility = View.INVISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        // These clicks reach this activity's onClick, which first passes them to BaseActivity.
        back_iv.setOnClickListener(this)
        tv_issue.setOnClickListener(this)
        iv_clear.setOnClickListener(this)
        adapter?.setOnItemClickListener(this)
        adapter?.loadMoreModule?.setOnLoadMoreListener(this)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.back_iv -> {
                finish()
            }
            R.id.tv_issue -> {
                startActivityForResult(Intent(this, RecruitmentApplyActivity::class.java), ConstantIntent.ACTIVITY_BASE_REQUEST)
            }
            R.id.iv_clear -> {
                // setText("") runs afterTextChanged, which cancels any pending search and hides
                // the clear icon; the reload below then runs at once, without the delay.
                edt_search.setText("")
                page = 0
                presenter.showList(page, 10, edt_search.text.toString())
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the apply screen and the info screen use request code ACTIVITY_BASE_REQUEST, so results from either
        // arrive here.
        if (resultCode == Activity.RESULT_OK && requestCode == ConstantIntent.ACTIVITY_BASE_REQUEST) {
            // Missing data gives null and nothing happens; a missing extra gives -1, which matches
            // no branch.
            val state = data?.getIntExtra("state", -1)
            // State 201 reloads page 0 with an empty search string.
            if (state != null && state == 201) {
                page = 0
                presenter.showList(page, 10, "")
            } else if (state != null && state == 502) {
                val position = data.getIntExtra("position", -1)
                if (position != -1) {
                    if (position < adapter?.data!!.size) {
                        adapter!!.data.removeAt(position)
                        adapter!!.notifyItemRemoved(position)
                    } else {
                        page = 0
                        presenter.showList(page, 10, "")
                    }
                } else {
                    page = 0
                    presenter.showList(page, 10, "")
                }
            }else if (state != null && state == 233) {
                val position = data.getIntExtra("position", -1)
                if (position != -1) {
                    if (position < adapter?.data!!.size) {
                        adapter!!.data.removeAt(position)
                        adapter!!.notifyItemRemoved(position)
                    } else {
                        page = 0
                        presenter.showList(page, 10, "")
                    }
                } else {
                    page = 0
                    presenter.showList(page, 10, "")
                }
            }
        }
    }

    override fun onLoadMore() {
        // Pre-increment requests the next page, e.g. page 1 after page 0; loadFailure undoes it.
        presenter.showList(++page, 10, edt_search.text.toString())
    }

    override fun showList(response: RecruitListBean) {
        // Page 0 replaces the list; later pages are appended.
        if (page == 0) {
            adapter?.setList(response.data)
        } else {
            adapter?.addData(response.data)
        }
        // A full page of 10 may have more after it; a shorter page stops further load-more calls.
        if (response.data.size == 10) {
            adapter?.loadMoreModule?.loadMoreComplete()
        } else {
            adapter?.loadMoreModule?.loadMoreEnd(false)
        }
        adapter?.notifyDataSetChanged()
    }

    override fun loadFailure() {
        // Rolling back lets a retry request the same page again; page 0 is never decremented below
        // zero.
        if (page > 0) {
            page--
        }
        adapter?.loadMoreModule?.loadMoreFail()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter is RecruitAdapter) {
            // Sends the tapped row's recruit_id as "id"; the shared request code brings the result
            // to onActivityResult.
            startActivityForResult(Intent(this, RecruitmentInfoActivity::class.java).putExtra("id", adapter.data[position].recruit_id), ConstantIntent.ACTIVITY_BASE_REQUEST)
        }
    }

    class MyHandler(activity: RecruitmentActivity) : Handler() {
        /**
         * A weak reference lets the activity be collected while messages are pending; if it is
         * gone, the message is ignored.
         */
        private var reference: WeakReference<RecruitmentActivity>? = WeakReference(activity)

        companion object {
            val SEARCH = 321
        }

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            reference?.get()?.run {
                if (msg?.what == SEARCH) {
                    // Inside run, page, presenter, adapter and edt_search are the activity's
                    // members. The list is cleared right after the request is sent, so old rows
                    // vanish until showList fills it.
                    page = 0
                    presenter.showList(page, 10, edt_search.text.toString())
                    adapter?.data?.clear()
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }

}
