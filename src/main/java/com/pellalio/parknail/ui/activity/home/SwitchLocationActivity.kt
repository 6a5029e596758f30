/*
 * Shows parks as a sectioned list ordered by the device's location, with a search list laid over
 * it, and records the park the user picks. A location fix from initLocation arrives in
 * onLocationChanged, which asks the presenter for page 0. The presenter answers through nearPark,
 * whose search flag decides whether the main adapter or the search adapter gets the rows. Typing
 * in the search box is debounced through MyHandler before a search query is sent, and load-more
 * requests advance page or searchPage. A tap on a park either returns an id, stores the park
 * locally, or asks the presenter to change it, after which alter may navigate on.
 */
package com.pellalio.parknail.ui.activity.home

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.location.AMapLocation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.pellalio.baselib.common.UserConfig
import com.pellalio.parknail.R
import com.pellalio.parknail.adapter.GroupingAdapter
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.model.LocationBean
import com.pellalio.parknail.model.SimpleSectionEntity
import com.pellalio.parknail.presenter.SwitchLocationPresenter
import com.pellalio.parknail.ui.activity.MainActivity
import com.pellalio.parknail.ui.activity.login.RegisterActivity
import com.pellalio.parknail.view.SwitchLocationView
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_switch_location.*

import java.lang.ref.WeakReference

class SwitchLocationActivity : BaseActivity<SwitchLocationPresenter>(), SwitchLocationView,
        OnItemClickListener, OnLoadMoreListener {
    /**
     * The main list; it shares this activity as item-click and load-more listener with
     * searchAdapter, so both callbacks must work out which list fired.
     */
    private var adapter: GroupingAdapter? = null
    private var searchAdapter: GroupingAdapter? = null
    /**
     * Zero-based page of the main list; a new location fix resets it to 0, and nearPark treats 0
     * as "replace everything and rebuild the header".
     */
    private var page: Int = 0
    /**
     * Page of the search list; it goes back to 0 when the box is cleared or a debounced search is
     * sent.
     */
    private var searchPage: Int = 0
    private var aMapLocation: AMapLocation? = null
    /**
     * Set from the flag nearPark receives, not from the text box, so it reflects the last response
     * that arrived.
     */
    private var search: Boolean = false //是否在查询
    private var mHandler: MyHandler? = null


    override fun createPresenter(): SwitchLocationPresenter {
        return SwitchLocationPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_switch_location)
        // Without the permission nothing loads until onRequestPermissionsResult. The views and
        // listeners are still built right away, so mHandler and the adapters exist before any fix
        // can arrive.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermission(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), "取消授权会导致无法获取当前定位园区")
        } else {
            initLocation()
        }
        initView()
        initListener()
    }


    private fun initView() {
        // The caller is recognised by a "name" extra equal to RegisterActivity's simple name; the
        // back button, item clicks and alter repeat this check.
        if (RegisterActivity::class.java.simpleName == intent.getStringExtra("name")) {
            tv_title.text = "选择园区"
        } else {
            tv_title.text = "切换园区"
        }
        tv_hint.visibility = View.GONE
        edt_search.hint = "搜索园区名称"
        adapter = GroupingAdapter()
        recycler.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recycler.adapter = adapter
        searchAdapter = GroupingAdapter()
        recycler_search.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recycler_search.adapter = searchAdapter
        mHandler = MyHandler(this)
    }

    private fun initListener() {
        val textWatcher: TextWatcher = object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // An empty box hides the overlay without sending anything. Any other text, and a
                // null Editable, schedules a delayed search.
                if (s != null && s.isEmpty()) {
                    search = false
                    searchPage = 0
                    recycler_search.visibility = View.INVISIBLE
                } else {
                    if (mHandler != null) {
                        // Dropping the pending message first makes this a debounce: typing "a"
                        // then "ab" within 500 ms sends one request, carrying "ab".
                        mHandler!!.removeMessages(mHandler!!.getREQUEST())
                        mHandler!!.sendEmptyMessageDelayed(mHandler!!.getREQUEST(), 500)
                    }
                }
            }
        }
        edt_search.addTextChangedListener(textWatcher)
        // tv_right lives in the header view and gets this activity as its click listener in
        // createHeader.
        back_iv.setOnClickListener(this)
        adapter?.setOnItemClickListener(this)
        adapter?.loadMoreModule?.setOnLoadMoreListener(this)
        searchAdapter?.setOnItemClickListener(this)
        searchAdapter?.loadMoreModule?.setOnLoadMoreListener(this)
    }

    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        super.onLocationChanged(aMapLocation)
        if (aMapLocation != null) {
            // Only fixes with error code 0 are used; a failed fix leaves the list as it was.
            if (aMapLocation.errorCode == 0) {
                this.aMapLocation = aMapLocation
                page = 0
                // This first page sends whatever is in the search box, while later main-list pages
                // in onLoadMore send empty text.
                presenter.showNearPark(
                        page,
                        10,
                        aMapLocation.longitude,
                        aMapLocation.latitude,
                        edt_search.text.toString()
                )
            }
        }
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The permission's current state is checked, not grantResults; if it is still denied the
        // screen closes.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            initLocation()
        } else {
            finish()
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.back_iv -> {
                // From the registration flow the back arrow opens MainActivity; from anywhere else
                // it returns RESULT_OK with no data.
                if (RegisterActivity::class.java.simpleName == intent.getStringExtra("name")) {
                    startActivity(Intent(this, MainActivity::class.java))
                } else {
                    setResult(RESULT_OK)
                }
                finish()
            }
            R.id.tv_right -> {
                // A new fix reaches onLocationChanged, which resets page to 0 and reloads the
                // list.
                startLocation()
            }
        }
    }

    override fun onBackPressed() {
        // Back first closes the search overlay. Otherwise it opens MainActivity whatever the
        // caller was, then finishes.
        if (recycler_search.visibility == View.VISIBLE) {
            recycler_search.visibility = View.INVISIBLE
        } else {
            startActivity(Intent(this, MainActivity::class.java))
            super.onBackPressed()
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter is GroupingAdapter) {
            // Section headers and rows with no park are ignored.
            if (!adapter.data[position].isHeader && adapter.data[position]?.t != null) {
                selectLocation(adapter.data[position].t)
                // There are three outcomes: not logged in from registration returns the park id;
                // not logged in from elsewhere saves the park as JSON and returns RESULT_OK;
                // logged in hands off to the presenter and stays open.
                if (!UserConfig.isLogined() && RegisterActivity::class.java.simpleName == intent.getStringExtra("name")) {
                    val intent = Intent()
                    intent.putExtra(
                            "id",
                            adapter.data[position].t.id
                    )
                    setResult(RESULT_OK, intent)
                    finish()
                } else if (!UserConfig.isLogined()) {
                    UserConfig.setCurrentPark(
                            Gson()
                                    .toJson(adapter.data[position].t)
                    )
                    setResult(RESULT_OK)
                    finish()
                } else {
                    presenter.alterPark(adapter.data[position].t.id)
                }
            }
            // Any tap on a non-header row also closes the search overlay.
            if (!adapter.data[position].isHeader && recycler_search.visibility == View.VISIBLE) {
                recycler_search.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Nothing is requested until a location fix exists, because every page query carries longitude
     * and latitude. The current text is sent for the search list only.
     */
    override fun onLoadMore() {
        if (aMapLocation != null) {
            // A load-more goes to the search list only if the last response was a search and the
            // overlay is still showing; otherwise the main list pages on.
            if (search && recycler_search.visibility == View.VISIBLE) {
                searchPage++
                presenter.showNearPark(
                        searchPage,
                        10,
                        aMapLocation!!.longitude,
                        aMapLocation!!.latitude,
                        edt_search.text.toString()
                )
            } else {
                // The counter is raised before the request, so a request that fails still leaves
                // page advanced.
                page++
                presenter.showNearPark(
                        page,
                        10,
                        aMapLocation!!.longitude,
                        aMapLocation!!.latitude,
                        ""
                )
            }
        }
    }

    override fun nearPark(
            response: MutableList<SimpleSectionEntity>,
            current: com.pellalio.baselib.bean.LocationBean?,
            select: LocationBean?,
            search: Boolean,
            size: Int
    ) {
        this.search = search
        if (!search) {
            // Page 0 rebuilds the header with the current location name, replaces the rows, then
            // marks the selected park.
            if (page == 0) {
                adapter?.removeAllHeaderView()
                adapter?.addHeaderView(createHeader(current))
                adapter?.setNewInstance(response)
                adapter?.notifyDataSetChanged()
                selectLocation(select)
            } else {
                // A new page can begin under the same letter the list already ends with. The first
                // element's letter, taken from header or t.initial, is compared with the last
                // row's letter, and the first element is removed when they match. Example: the
                // list ends with a park whose initial is "B" and the page starts with header "B";
                // that header is dropped, so the new rows continue the existing B section.
                if (response.size != 0 && response[0].isHeader && adapter!!.data[adapter!!.data.size - 1].isHeader) {
                    if (response[0].header == adapter!!.data[adapter!!.data.size - 1].header) {
                        response.removeAt(0)
                    }
                } else if (response.size != 0 && response[0].isHeader && !adapter!!.data[adapter!!.data.size - 1].isHeader) {
                    if (response[0].header == adapter!!.data[adapter!!.data.size - 1].t.initial) {
                        response.removeAt(0)
                    }
                } else if (response.size != 0 && !response[0].isHeader && adapter!!.data[adapter!!.data.size - 1].isHeader) {
                    if (response[0].t.initial == adapter!!.data[adapter!!.data.size - 1].header) {
                        response.removeAt(0)
                    }
                } else if (response.size != 0 && !response[0].isHeader && !adapter!!.data[adapter!!.data.size - 1].isHeader) {
                    if (response[0].t.initial == adapter!!.data[adapter!!.data.size - 1].t.initial) {
                        response.removeAt(0)
                    }
                }
                adapter!!.addData(response)
            }
            // 10 is the page size sent with every request. A full page keeps load-more open; a
            // shorter one, say 7 rows, ends paging.
            if (size == 10) {
                adapter?.loadMoreModule?.loadMoreComplete()
            } else {
                adapter?.loadMoreModule?.loadMoreEnd()
            }
            adapter!!.notifyDataSetChanged()
        } else {
            // Any search response makes the overlay visible, even when the text box was cleared
            // meanwhile.
            recycler_search.visibility = View.VISIBLE
            // searchPage is 0 after each debounced query, so a new search replaces the old results
            // instead of adding to them.
            if (searchPage == 0) {
                searchAdapter!!.setNewInstance(response)
            } else {
                if (response.size != 0 && response[0].isHeader && searchAdapter!!.data[searchAdapter!!.data.size - 1]
                                .isHeader
                ) {
                    if (response[0].header == searchAdapter!!.data[searchAdapter!!.data.size - 1].header) {
                        response.removeAt(0)
                    }
                } else if (response.size != 0 && response[0].isHeader && !searchAdapter!!.data[searchAdapter!!.data.size - 1]
                                .isHeader
                ) {
                    if (response[0].header == searchAdapter!!.data[searchAdapter!!.data.size - 1].t.initial) {
                        response.removeAt(0)
                    }
                } else if (response.size != 0 && !response[0].isHeader && searchAdapter!!.data[searchAdapter!!.data.size - 1]
                                .isHeader
                ) {
                    if (response[0].t.initial == searchAdapter!!.data[searchAdapter!!.data.size - 1].header) {
                        response.removeAt(0)
                    }
                } else if (response.size != 0 && !response[0].isHeader && !searchAdapter!!.data[searchAdapter!!.data.size - 1]
                                .isHeader
                ) {
                    if (response[0].t.initial == searchAdapter!!.data[searchAdapter!!.data.size - 1].t.initial) {
                        response.removeAt(0)
                    }
                }
                searchAdapter!!.addData(response)
            }
            if (size == 10) {
                searchAdapter?.loadMoreModule?.loadMoreComplete()
            } else {
                searchAdapter?.loadMoreModule?.loadMoreEnd()
            }
            searchAdapter!!.notifyDataSetChanged()
        }

    }

    /**
     * Navigation happens only in the registration flow: users of type 2 go to
     * MeetingStateActivity, all others to MainActivity. From other callers nothing happens here.
     */
    override fun alter(park_id: Int) {
        if (RegisterActivity::class.java.simpleName == intent.getStringExtra("name")) {
            val userInfo = UserConfig.getUserInfo()
            if (userInfo.type == 2) {
                startActivity(
                        Intent(this, MeetingStateActivity::class.java).putExtra(
                                "name",
                                this.javaClass.simpleName
                        )
                )
            } else {
                startActivity(Intent(this, MainActivity::class.java))
            }
        }
    }

    private fun createHeader(info: com.pellalio.baselib.bean.LocationBean?): View {
        // It is inflated without a parent. Its tv_right reuses this activity's onClick to
        // relocate, and a null info leaves the address text null.
        val view = layoutInflater.inflate(R.layout.item_location_header, null, false)
        view.findViewById<TextView>(R.id.tv_right).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_address_info).text = info?.name

        return view
    }

    private fun selectLocation(select: LocationBean?) {
        if (select == null) {
            return
        }
        // The selected park's name and id are written only when the main adapter has a header,
        // i.e. after page 0 has loaded; both lists are then redrawn so rows matching company_id
        // can show it.
        if (adapter == null || adapter!!.headerLayoutCount != 0) {
            adapter?.headerLayout?.findViewById<TextView>(R.id.tv_hint_address_info)?.text =
                    select.name
            adapter?.company_id = select.id.toString()
        }
        adapter?.notifyDataSetChanged()
        searchAdapter?.notifyDataSetChanged()
    }

    /**
     * Holds the activity weakly, so a delayed search still pending does not keep a finished
     * activity in memory; it runs on the main looper, which allows view access.
     */
    private class MyHandler(activity: SwitchLocationActivity) : Handler(Looper.getMainLooper()) {
        fun getREQUEST(): Int {
            return REQUEST
        }

        /**
         * The message code used both to cancel and to post the debounced search.
         */
        private val REQUEST = 123
        private val reference: WeakReference<SwitchLocationActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = reference.get()
            if (activity != null) {
                // Without a fix the search is dropped and not retried; the next keystroke
                // schedules another attempt.
                if (activity.aMapLocation == null) {
                    return
                }
                // The text is read when the message is handled, not when it was posted, so the
                // latest input is sent.
                var search = if (activity.findViewById<EditText>(R.id.edt_search) != null) {
                    activity.findViewById<EditText>(R.id.edt_search).text.toString()
                } else {
                    ""
                }
                if (msg.what == REQUEST) {
                    activity.searchPage = 0
                    activity.presenter?.showNearPark(
                            activity.searchPage,
                            10,
                            activity.aMapLocation!!.longitude,
                            activity.aMapLocation!!.latitude,
                            search
                    )
                }
            }
        }
    }
}
