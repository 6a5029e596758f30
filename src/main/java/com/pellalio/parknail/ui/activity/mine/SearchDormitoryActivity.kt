/*
 * Shows a paged list of dormitories for one company, filtered by the search box, and lets the user
 * pick one. The company and the preselected dormitory come from the extras "id" and "position", or
 * else from the logged-in user's info. Typing schedules a fresh page-0 search through MyHandler,
 * and scrolling to the end asks the presenter for the next page of 10. Results come back in
 * showList. A logged-out user gets the tapped item back as the activity result. A logged-in user
 * marks an item and confirms with tv_next, which asks the presenter to change the room, and alter
 * then closes the screen.
 */
package com.pellalio.parknail.ui.activity.mine

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.pellalio.baselib.bean.UserBean
import com.pellalio.baselib.common.UserConfig
import com.pellalio.parknail.R
import com.pellalio.parknail.adapter.DormitoryAdapter
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.model.DormitoryListBean
import com.pellalio.parknail.presenter.SearchDormitoryPresenter
import com.pellalio.parknail.utils.DialogUtils
import com.pellalio.parknail.view.SearchDormitoryView
import kotlinx.android.synthetic.main.activity_switch_location.*
import java.lang.ref.WeakReference

/**
 * 宿舍选择
 */
class SearchDormitoryActivity : BaseActivity<SearchDormitoryPresenter>(), SearchDormitoryView, OnItemClickListener, OnLoadMoreListener {

    override fun createPresenter(): SearchDormitoryPresenter = SearchDormitoryPresenter(this)

    /**
     * Created in initView, so it is null only before onCreate has run it.
     */
    private var adapter: DormitoryAdapter? = null
    /**
     * Zero means no company was passed in; initView then tries the logged-in user's company.
     */
    private var companyId = 0
    private var mHandler: MyHandler? = null
    /**
     * Zero-based page index: showList replaces the list on page 0 and appends on any later page.
     */
    private var page = 0
    //默认选中的宿舍Id
    private var dormitoryId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_switch_location)
        initView()
        initListener()
        // The first request always asks for page 0 with 10 items, using whatever text the search
        // box holds at this point.
        presenter.showList(page, 10, companyId, edt_search.text.toString())
    }

    private fun initView() {

        // Missing extras leave the defaults 0 and -1, which is what lets the fallbacks below take
        // over.
        companyId = intent.getIntExtra("id", companyId)
        dormitoryId = intent.getIntExtra("position", dormitoryId)

        if (companyId == 0 && UserConfig.isLogined()) {
            if (UserConfig.getUserInfo().in_company?.company_id != null) {
                companyId = UserConfig.getUserInfo().in_company.company_id.toInt()
            }
        }

        if (dormitoryId == -1 && UserConfig.isLogined()) {
            if (UserConfig.getUserInfo().dormitory != null) {
                dormitoryId = UserConfig.getUserInfo().dormitory.dormitory_id
            }
        }

        // Only logged-in users confirm with this button; logged-out users finish by tapping an
        // item.
        if (UserConfig.isLogined()) {
            tv_next.visibility = View.VISIBLE
        } else {
            tv_next.visibility = View.INVISIBLE
        }

        tv_title.text = "选择宿舍"
        tv_next.text = "确定"
        edt_search.hint = "搜索宿舍门牌号"

        // ContextCompat is used on API 23 and above, and the older Resources.getColor on earlier
        // versions.
        if (Build.VERSION.SDK_INT >= 23) {
            tv_next.setTextColor(ContextCompat.getColor(this, R.color.colorPromptBlue))
        } else {
            tv_next.setTextColor(resources.getColor(R.color.colorPromptBlue))
        }

        adapter = DormitoryAdapter()

        // The adapter's dormitoryId is the shared selection state: onItemClick writes it and
        // onClick reads it.
        adapter!!.dormitoryId = dormitoryId

        recycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recycler.adapter = adapter
        mHandler = MyHandler(this)
    }

    private fun initListener() {
        edt_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Clearing the box resets the page and hides recycler_search without sending a
                // request.
                if (s != null && s.length == 0) {
                    page = 0
                    recycler_search.visibility = View.INVISIBLE
                } else {
                    if (mHandler != null) {
                        //输入停止500毫秒后再发起搜索
                        mHandler!!.removeMessages(mHandler!!.REQUEST)
                        mHandler!!.sendEmptyMessageDelayed(mHandler!!.REQUEST, 500L)
                    }
                }
            }
        })
        back_iv.setOnClickListener(this)
        tv_next.setOnClickListener(this)
        adapter?.setOnItemClickListener(this)
        adapter?.loadMoreModule?.setOnLoadMoreListener(this)
    }

    @SuppressLint("NonConstantResourceId")
    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.back_iv -> finish()
            R.id.tv_next -> {
                //选中了与当前不同的宿舍时，需要确认并提交修改
                if (adapter?.dormitoryId != null &&
                        (adapter == null || adapter!!.dormitoryId != -1) &&
                        adapter!!.dormitoryId != UserConfig.getUserInfo().dormitory?.dormitory_id) {
                    DialogUtils.getInstance().basePrompt(this, "确定修改吗?", "确定", object : DialogUtils.OnStringCall {
                        override fun onBack(result: String) {
                            // The presenter's reply arrives in alter, which closes the screen.
                            presenter.alterRoom(adapter!!.dormitoryId)
                        }
                    }).show()
                } else {
                    finish()
                }

            }
            else -> {
            }
        }
    }

    override fun onLoadMore() {
        // Pre-increment: from page 0 this requests page 1 and leaves page at 1.
        presenter.showList(++page, 10, companyId, edt_search.text.toString())
    }

    override fun showList(response: DormitoryListBean) {
        if (page == 0) {
            adapter?.setNewInstance(response.data)
        } else {
            adapter?.addData(response.data)
        }

        // A full page of 10 means more may follow. Fewer items or null data end paging; for
        // example, 7 items calls loadMoreEnd.
        if (response.data != null && response.data.size == 10) {
            adapter?.loadMoreModule?.loadMoreComplete()
        } else {
            adapter?.loadMoreModule?.loadMoreEnd()
        }
        adapter?.notifyDataSetChanged()

    }


    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter is DormitoryAdapter) {
            //如果未登录，则直接跳转并返回数值
            if (!UserConfig.isLogined()) {
                val intent = Intent()
                // The caller receives the tapped item under "model_info" with RESULT_OK.
                intent.putExtra("model_info", adapter.data[position])
                setResult(RESULT_OK, intent)
                finish()
            } else {
                // When logged in, a tap only moves the mark and redraws; nothing is sent until
                // tv_next is pressed.
                adapter.dormitoryId = adapter.data[position].dormitory_id
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun alter(response: UserBean) {
        finish()
    }


    /**
     * Holds the activity through a WeakReference so a pending delayed message does not keep a
     * closed activity alive. If the activity has been collected, the message is dropped.
     */
    private class MyHandler(activity: SearchDormitoryActivity) : Handler() {
        /**
         * Message code shared by the text watcher's remove and send calls and by handleMessage.
         */
        val REQUEST = 123
        private val reference: WeakReference<SearchDormitoryActivity>
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (reference.get() == null) {
                return
            }
            when (msg.what) {
                REQUEST -> {
                    // Resetting to page 0 makes showList replace the list instead of appending to
                    // it.
                    reference.get()!!.page = 0
                    val presenter = reference.get()!!.presenter
                    presenter?.showList((reference.get()!!.page), 10, reference.get()!!.companyId, reference.get()!!.edt_search.text.toString())
                }
                else -> {
                }
            }
        }

        init {
            reference = WeakReference(activity)
        }
    }
}
