/*
 * Lets the user pick a company from a paged, sectioned list, with a delayed text search whose
 * results appear in a second list over the first. Both lists use GroupingAdapter and are told
 * apart by adapterType, "base" or "search". The presenter returns results through nearPark, whose
 * search flag decides which adapter gets them. The page and searchPage counters drive load-more.
 * The tapped entity is kept in select until confirm either returns it to the caller or asks the
 * presenter to switch company, after which alter closes the screen.
 */
package com.pellalio.parknail.ui.activity.mine

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.pellalio.baselib.bean.UserBean
import com.pellalio.baselib.common.UserConfig
import com.pellalio.baselib.util.ToastUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.adapter.GroupingAdapter
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.model.LocationBean
import com.pellalio.parknail.model.SimpleSectionEntity
import com.pellalio.parknail.presenter.SearchCompanyPresenter
import com.pellalio.parknail.view.SearchCompanyView
import java.lang.ref.WeakReference

class SearchCompanyActivity : BaseActivity<SearchCompanyPresenter>(), SearchCompanyView,
    OnLoadMoreListener, OnItemClickListener {
    /**
     * Delays the search: a REQUEST message resets searchPage and asks the presenter for the first
     * 10 results matching the current search text. The WeakReference means a pending message does
     * not keep a finished activity alive.
     */
    private class MyHandler(activity: SearchCompanyActivity) : Handler() {
        private val reference: WeakReference<SearchCompanyActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = reference.get()
            // The message is dropped if the activity has already been collected.
            if (msg.what== REQUEST && activity != null) {
                activity.searchPage = 0
                activity.presenter?.showList(
                    0,
                    10,
                    activity.findViewById<EditText>(R.id.edt_search).text.toString()
                )
            }
        }

        companion object {
            const val REQUEST = 123
        }
    }

    /**
     * Created in initView, so the text watcher's safe calls cover the time before that.
     */
    private var mHandler: MyHandler? = null
    /**
     * Zero-based page index of the full list. onLoadMore increments it before the request, and it
     * is reset to 0 to start over.
     */
    private var page = 0
    /**
     * Same as page, but for search results. The handler, an emptied field and closing the search
     * list all reset it to 0.
     */
    private var searchPage = 0
    private var adapter: GroupingAdapter? = null
    private var searchAdapter: GroupingAdapter? = null
    /**
     * Last entity tapped in either list. It stays null until a tap, which the confirm branch
     * checks when the user is not logged in.
     */
    private var select: LocationBean? = null
    /**
     * Set from nearPark's search argument and cleared whenever the search list is hidden.
     * onLoadMore reads it to decide which list to page.
     */
    private var search = false

    override fun createPresenter(): SearchCompanyPresenter {
        return SearchCompanyPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_switch_location)
        // initView must run before the first request so both adapters exist when nearPark delivers
        // results.
        initView()
        initListener()
        page = 0
        presenter.showList(page, 10, findViewById<EditText>(R.id.edt_search).text.toString())
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "所在企业"
        findViewById<TextView>(R.id.tv_next).text = "确定"
        //设置颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findViewById<TextView>(R.id.tv_next).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorPromptBlue
                )
            )
        } else {
            findViewById<TextView>(R.id.tv_next).setTextColor(resources.getColor(R.color.colorPromptBlue))
        }
        adapter = GroupingAdapter()
        // onItemClick compares this tag to decide how a tap is handled.
        adapter?.adapterType = "base"
        findViewById<RecyclerView>(R.id.recycler).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycler).adapter = adapter


        searchAdapter = GroupingAdapter()
        searchAdapter?.adapterType = "search"
        findViewById<RecyclerView>(R.id.recycler_search).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycler_search).adapter = searchAdapter


        //handler
        mHandler = MyHandler(this)
    }

    private fun initListener() {
        findViewById<EditText>(R.id.edt_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Clearing the field only hides the search list and resets its state, with no
                // request. A null Editable falls to the else branch and schedules a search.
                if (s != null && s.length == 0) {
                    search = false
                    searchPage = 0
                    findViewById<RecyclerView>(R.id.recycler_search).visibility = View.INVISIBLE
                } else { //延时搜索
                    // Removing the pending REQUEST first restarts the 500 ms delay, so fast typing
                    // produces one request after the last change.
                    mHandler?.removeMessages(MyHandler.REQUEST)
                    mHandler?.sendEmptyMessageDelayed(MyHandler.REQUEST, 500L)
                }
            }

        })
        findViewById<ImageView>(R.id.back_iv).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_next).setOnClickListener(this)
        // Both adapters share the same item-click and load-more handlers, which tell the lists
        // apart by adapterType and the search flag.
        adapter?.setOnItemClickListener(this)
        adapter?.loadMoreModule?.setOnLoadMoreListener(this)

        searchAdapter?.setOnItemClickListener(this)
        searchAdapter?.loadMoreModule?.setOnLoadMoreListener(this)
    }

    override fun onBackPressed() {
        // Back first closes an open search list. Only when that list is hidden does the activity
        // handle back normally.
        if (findViewById<RecyclerView>(R.id.recycler_search).visibility == View.VISIBLE) {
            findViewById<RecyclerView>(R.id.recycler_search).visibility = View.INVISIBLE
            searchPage = 0
            search = false
            return
        }
        super.onBackPressed()
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.back_iv -> {
                finish()
            }

            R.id.tv_next -> { //确认
                // Not logged in: the selected entity goes back to the caller under "model_info"
                // with RESULT_OK. Logged in: a company id that differs from the user's current one
                // is sent to alterCompany, otherwise the screen just closes.
                if(!UserConfig.isLogined()) {
                    if(select!=null){
                        val intent = Intent()
                        intent.putExtra("model_info",select)
                        setResult(Activity.RESULT_OK,intent)
                        finish()
                    }else{
                        ToastUtil.getInstance().showShortToast("请先选择企业!")
                    }

                }else {
                    if (UserConfig.getUserInfo().in_company?.company_id != select?.company_id) {
                        presenter.alterCompany(select?.company_id)
                    } else {
                        finish()
                    }
                }
            }

        }
    }

    /**
     * The base list is always paged with empty search text, while the search list uses the field's
     * current text.
     */
    override fun onLoadMore() {
        if (search) {
            presenter.showList(
                ++searchPage, 10,
                findViewById<EditText>(R.id.edt_search).text.toString()
            )
        } else {
            presenter.showList(
                ++page, 10,
                ""
            )
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Header rows and rows without an entity are ignored.
        if (adapter is GroupingAdapter && adapter.data[position].isHeader.not() && adapter.data[position].t != null) {
            if (adapter.adapterType == "base") {
                // A base-list tap records the position and company_id on that adapter.
                adapter.position = position
                adapter.company_id = adapter.data[position].t.company_id
            } else if (adapter.adapterType == "search") {
                // A search tap closes the search list and copies the company_id onto the base
                // adapter, so the base list reflects the choice made in search.
                findViewById<RecyclerView>(R.id.recycler_search).visibility = View.INVISIBLE
                search = false
                this.adapter?.company_id = adapter.data[position].t.company_id
                this.adapter?.notifyDataSetChanged()
            }
            select = adapter.data[position].t
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Page 0 replaces the target adapter's data, and later pages are appended. Rows are either
     * headers (header) or entries (t.initial).
     */
    override fun nearPark(
        response: MutableList<SimpleSectionEntity>,
        current: com.pellalio.baselib.bean.LocationBean?,
        select: LocationBean?,
        search: Boolean,
        size: Int
    ) {
        this.search = search
        if (!search) {
            if (page == 0) {
                adapter?.setNewInstance(response)
            } else {
                // Before appending, the first incoming row's letter is compared with the letter of
                // the last row shown, whichever kind each row is. For example, if the list ends
                // with an entry whose initial is "B" and the next page starts with header "B",
                // that header is dropped so the B group continues.
                if (response.size != 0) {
                    if (response[0].isHeader) {
                        if (adapter?.data!![adapter?.data!!.size - 1].isHeader) {
                            if (response[0].header == adapter?.data!![adapter?.data!!.size - 1].header) { //重复了 要移除掉
                                response.removeAt(0)
                            }
                        } else {
                            if (response[0].header == adapter?.data!![adapter?.data!!.size - 1].t.initial) { //重复了 要移除掉
                                response.removeAt(0)
                            }
                        }
                    } else {
                        if (adapter?.data!![adapter?.data!!.size - 1].isHeader) {
                            if (response[0].t.initial == adapter?.data!![adapter?.data!!.size - 1].header) { //重复了 要移除掉
                                response.removeAt(0)
                            }
                        } else {
                            if (response[0].t.initial == adapter?.data!![adapter?.data!!.size - 1].t.initial) { //重复了 要移除掉
                                response.removeAt(0)
                            }
                        }
                    }
                }
                adapter?.addData(response)
            }

            // A size of exactly 10, the requested page size, keeps load-more enabled. Any other
            // value calls loadMoreEnd, which stops further load-more calls for this list.
            if (size == 10) {
                adapter?.loadMoreModule?.loadMoreComplete()
            } else {
                adapter?.loadMoreModule?.loadMoreEnd()
            }
            adapter?.notifyDataSetChanged()
        } else {
            // Each search result makes the search list visible, page 0 included, which shows it
            // again once the delayed request returns.
            if (findViewById<RecyclerView>(R.id.recycler_search) != null) {
                findViewById<RecyclerView>(R.id.recycler_search).visibility = View.VISIBLE
            }
            if (searchPage == 0) {
                searchAdapter?.setNewInstance(response)
            } else {
                // Same duplicate check as the base branch, applied to the search adapter's last
                // row.
                if (response.size != 0) {
                    if (response[0].isHeader) {
                        if (searchAdapter?.data!![searchAdapter?.data!!.size - 1].isHeader) {
                            if (response[0].header == searchAdapter?.data!![searchAdapter?.data!!.size - 1].header) { //重复了 要移除掉
                                response.removeAt(0)
                            }
                        } else {
                            if (response[0].header == searchAdapter?.data!![searchAdapter?.data!!.size - 1].t.initial) { //重复了 要移除掉
                                response.removeAt(0)
                            }
                        }
                    } else {
                        if (searchAdapter?.data!![searchAdapter?.data!!.size - 1].isHeader) {
                            if (response[0].t.initial == searchAdapter?.data!![searchAdapter?.data!!.size - 1].header) { //重复了 要移除掉
                                response.removeAt(0)
                            }
                        } else {
                            if (response[0].t.initial == searchAdapter?.data!![searchAdapter?.data!!.size - 1].t.initial) { //重复了 要移除掉
                                response.removeAt(0)
                            }
                        }
                    }
                }
                searchAdapter?.addData(response)
            }

            if (size == 10) {
                searchAdapter?.loadMoreModule?.loadMoreComplete()
            } else {
                searchAdapter?.loadMoreModule?.loadMoreEnd()
            }
            searchAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Called after a company switch. It closes the screen without setting a result, unlike the
     * not-logged-in confirm path.
     */
    override fun alter(response: UserBean) {
        finish()
    }
}
