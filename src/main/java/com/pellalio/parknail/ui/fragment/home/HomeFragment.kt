/*
 * Runs the home tab of the park app: a banner carousel, a list of park articles, a flipper that
 * shows affairs articles two to a page, the current park name with weather, and a grid of entry
 * icons that open other screens. The presenter is built with this fragment as its HomeView and
 * reports data back through the view methods. The host activity pushes location and weather in
 * through alterLocation and alterWeather, which are cached until the views exist. The park id
 * lives in parkId and is copied into presenter.parkId before reloads. The create flag and the
 * EventBus registration both span initFragment to onDestroyView.
 */
package com.pellalio.parknail.ui.fragment.home

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.amap.api.location.AMapLocation
import com.amap.api.services.weather.LocalWeatherLiveResult
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.pellalio.baselib.bean.LocationBean
import com.pellalio.baselib.common.UserConfig
import com.pellalio.baselib.util.ToastUtil
import com.pellalio.baselib.view.CarouselHeaderView
import com.pellalio.parknail.R
import com.pellalio.parknail.adapter.ArticleAdapter
import com.pellalio.parknail.base.BaseFragment
import com.pellalio.parknail.model.ArticleBean
import com.pellalio.parknail.model.ArticleListBean
import com.pellalio.parknail.model.BannerListBean
import com.pellalio.parknail.model.HomeRefreshEvent
import com.pellalio.parknail.model.PopupBean
import com.pellalio.parknail.presenter.HomePresenter
import com.pellalio.parknail.ui.activity.MainActivity
import com.pellalio.parknail.ui.activity.home.ArticleActivity
import com.pellalio.parknail.ui.activity.home.ArticleInfoActivity
import com.pellalio.parknail.ui.activity.home.DiningActivity
import com.pellalio.parknail.ui.activity.home.GuestLinkManagerActivity
import com.pellalio.parknail.ui.activity.home.MeetingActivity
import com.pellalio.parknail.ui.activity.home.ParkInfoActivity
import com.pellalio.parknail.ui.activity.home.RechargeActivity
import com.pellalio.parknail.ui.activity.home.RecruitmentActivity
import com.pellalio.parknail.ui.activity.home.SwitchLocationActivity
import com.pellalio.parknail.ui.activity.login.LoginActivity
import com.pellalio.parknail.ui.activity.service.MarketInfoActivity
import com.pellalio.parknail.ui.activity.service.ParkChartActivity
import com.pellalio.parknail.ui.activity.service.PropertyDeviceManagerActivity
import com.pellalio.parknail.utils.ConstantIntent
import com.pellalio.parknail.utils.DialogUtils
import com.pellalio.parknail.utils.DisplayUtil
import com.pellalio.parknail.utils.toModel
import com.pellalio.parknail.view.HomeView
import com.google.android.material.appbar.AppBarLayout

import kotlinx.android.synthetic.main.fragment_home.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Acts as the presenter's view, as the click listener for the entry icons and as the item listener
 * for the article list.
 */
class HomeFragment : BaseFragment<HomePresenter>(), HomeView,
        View.OnClickListener, OnItemClickListener {

    /**
     * Screen height in pixels. It stays 0 until initFragment sets it, and the global layout
     * listener skips its measurement while it is 0.
     */
    private var windowHeight = 0

    private var adapter: ArticleAdapter? = null

    /**
     * Article type code. showArticle sends lists of this type to the recycler, and the message row
     * passes it to ArticleActivity.
     */
    private val ARTICLE_PARK = 1

    /**
     * Article type code. showArticle sends lists of this type to the two-per-page flipper.
     */
    private val ARTICLE_AFFAIRS = 3

    /**
     * True from initFragment until onDestroyView. alterLocation, alterWeather and onHiddenChanged
     * check it before they touch any view.
     */
    private var create: Boolean = false

    private var isClose = true

    /**
     * Lets the global layout listener open the folding layout only once per article load.
     * showArticle sets it back to true.
     */
    private var isOpen = true

    /**
     * Set by the host to receive the current park. onActivityResult and nearPark dereference it
     * with !!, so it must be set before those paths run.
     */
    var onCurrentLocationListener: OnCurrentLocationListener? = null

    /**
     * -1 means no park is known yet. It can also become null (from a nullable park_id or
     * current?.id) or 0, and nearPark treats 0 the same as unknown.
     */
    private var parkId: Int? = -1

    /**
     * Holds a location fix that arrived through alterLocation before the views were created.
     */
    private var aMapLocation: AMapLocation? = null

    /**
     * Holds weather that arrived before the views were created. initView shows it when it is
     * non-null.
     */
    private var weather: LocalWeatherLiveResult? = null

    override fun layout_id(): Int {
        return R.layout.fragment_home
    }

    override fun createPresenter(): HomePresenter {
        return HomePresenter(this)
    }

    /**
     * Views and listeners are set up before create becomes true, so calls made from outside after
     * this point can safely write to the views. The advert is requested only while UserConfig
     * allows it, and showPopup clears that flag.
     */
    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        initView()
        initListener()
        create = true
        presenter.homeRefresh()
        if (UserConfig.isShowHomeAdvice()) {
            presenter.showAdvert()
        }
        // Set after initListener. Layout passes that run earlier are ignored by the windowHeight
        // != 0 guard.
        windowHeight = DisplayUtil.getMobileHeight(context).toInt()
        // Paired with unregister in onDestroyView. That unregister call needs the matching
        // register call made here.
        EventBus.getDefault().register(this)
    }

    private fun initView() {
        DisplayUtil.getInstance().setStandard(iv_default_location, 0, 0)
        DisplayUtil.getInstance().setStandard(iv_location, 0, 0)
        // Icons start unselected, which matches the white text used while the app bar is expanded.
        iv_location.isSelected = false
        iv_weather.isSelected = false
        adapter = ArticleAdapter()
        recycler.layoutManager = LinearLayoutManager(
                context, LinearLayoutManager.VERTICAL, false)
        recycler.adapter = adapter
        // Only weather cached by alterWeather before creation reaches this point.
        if (weather != null)
            tv_temperature_value.text = weather!!.liveResult.weather
    }

    private fun initListener() {
        // When the bar has collapsed past 85% of its range, icons are selected, text turns black
        // and the banner stops rolling; otherwise the reverse happens. Example: totalScrollRange
        // 400 gives a threshold of 340, so an offset of -350 takes the collapsed branch.
        bar_top_layout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (appBarLayout != null) {
                if (Math.abs(verticalOffset) > appBarLayout.totalScrollRange * 0.85) {
                    iv_location.isSelected = true
                    iv_weather.isSelected = true
                    // On API 23 and above the color comes from ContextCompat; older devices use
                    // resources.getColor.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        tv_address_name.setTextColor(ContextCompat.getColor(context!!, R.color.colorTextBlack))
                        tv_temperature_value.setTextColor(ContextCompat.getColor(context!!, R.color.colorTextBlack))
                    } else {
                        tv_address_name.setTextColor(resources.getColor(R.color.colorTextBlack))
                        tv_temperature_value.setTextColor(resources.getColor(R.color.colorTextBlack))
                    }
                    // The isStart checks stop the banner from being stopped or started again on
                    // every offset event.
                    if (home_banner.isStart) {
                        home_banner.stopRoll()
                    }
                } else {
                    iv_location.isSelected = false
                    iv_weather.isSelected = false
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        tv_address_name.setTextColor(ContextCompat.getColor(context!!, R.color.white))
                        tv_temperature_value.setTextColor(ContextCompat.getColor(context!!, R.color.white))
                    } else {
                        tv_address_name.setTextColor(resources.getColor(R.color.white))
                        tv_temperature_value.setTextColor(resources.getColor(R.color.white))
                    }
                    if (!home_banner.isStart) {
                        home_banner.startRoll()
                    }
                }
            }
        })
        // The banner height of 170dp, converted to pixels for the free-space calculation below.
        val banHeight = DisplayUtil.dip2px(context, 170)
        // Checks whether the article list fits on screen. If it fits, the folding layout closes
        // and nested scrolling is turned off, so the bar does not collapse over a short list.
        // Otherwise folding opens, once per load.
        recycler.viewTreeObserver.addOnGlobalLayoutListener {
            if (windowHeight != 0) {
                // Space left for the list is the window height minus the recycler's top, the
                // bottom navigation and the banner. Example: 1920 - 600 - 150 - 510 = 660, which
                // is more than a list height of 500, so the list fits. The cast requires the host
                // to be MainActivity.
                val itemLong = windowHeight - recycler.top - (context as MainActivity).findViewById<RadioGroup>(R.id.bar_navigation).height -
                        banHeight
                if (itemLong > recycler.height) {
                    refresh.closeFolding()
                    bar_scroll.isNestedScrollingEnabled = false
                } else {
                    if (isOpen) {
                        refresh.openFolding()
                        bar_scroll.isNestedScrollingEnabled = true
                        isOpen = false
                    }
                }
            }
        }
        iv_location.setOnClickListener(this)
        tv_address_name.setOnClickListener(this)
        iv_introduce.setOnClickListener(this)
        iv_enter.setOnClickListener(this)
        iv_recruitment.setOnClickListener(this)
        iv_meeting.setOnClickListener(this)
        iv_dining.setOnClickListener(this)
        iv_property.setOnClickListener(this)
        iv_pay_free.setOnClickListener(this)
        iv_research.setOnClickListener(this)
        bar_party.setOnClickListener(this)
        tv_msg_value.setOnClickListener(this)
        // The adapter was created in initView, which runs before this method, so it is non-null
        // here.
        adapter?.setOnItemClickListener(this)
    }


    /**
     * Shows the stored park name if it is non-empty. A logged-in user with no parkId takes park_id
     * from the user info. Every other case, including a logged-in user whose parkId is already
     * set, reports the saved current park. If no park is saved, it asks MainActivity to start
     * locating.
     */
    override fun onResume() {
        super.onResume()
        if (UserConfig.getUserInfo().park != null && UserConfig.getUserInfo().park?.name != "") {
            tv_address_name.text = UserConfig.getUserInfo().park?.name
        }
        if (UserConfig.isLogined() && (parkId == -1 || parkId == null)) {
            if (UserConfig.getUserInfo().park?.park_id != null) {
                parkId = UserConfig.getUserInfo().park?.park_id
                if (onCurrentLocationListener != null)
                    onCurrentLocationListener!!.onCurrentLocation(UserConfig.getUserInfo().park)
            }
        } else {
            val current = UserConfig.getCurrentPark().toModel(LocationBean::class.java)
            onCurrentLocationListener?.onCurrentLocation(current)
            if (current == null) {
                if (context is MainActivity)
                    (context as MainActivity).startLocation()
            }
        }
    }

    /**
     * Ignored before creation. If the banner has an empty URL list, the whole home page reloads
     * and nothing else runs. A null list skips that reload. After that it starts or stops the
     * flipper when there is more than one page, and reloads park articles if the list is empty.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!create)
            return
        if (home_banner?.getmUrlList() != null && home_banner?.getmUrlList()?.size == 0) {
            presenter?.homeRefresh()
            return
        }
        if (isPrepared) {
            if (flipper_party.childCount > 1) {
                if (!hidden) {
                    flipper_party.startFlipping()
                } else {
                    flipper_party.stopFlipping()
                }
            }
        }
        if (adapter != null && adapter!!.data != null && adapter!!.data?.size == 0) {
            this.presenter.showArticle(ARTICLE_PARK)
        }
    }

    /**
     * Only RESULT_OK results are handled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Park chosen in SwitchLocationActivity
                ConstantIntent.ACTIVITY_LOCATION_REQUEST -> {
                    // Applies a park the user chose. A park_id of 0 is reported to the listener as
                    // null. The logged-out block runs afterwards, so the saved current park
                    // overrides the user-info values for guests. The presenter then gets the
                    // resulting id unless it is null, and the page reloads.
                    if (UserConfig.getUserInfo().park != null &&
                            UserConfig.getUserInfo().park?.name != "") {
                        // The shown name is compared with the new name before it is overwritten.
                        // Reversing these two lines would always pass false.
                        UserConfig.setLiftRefresh(tv_address_name.text != UserConfig.getUserInfo().park?.name)
                        tv_address_name.text = UserConfig.getUserInfo().park?.name
                        if (UserConfig.getUserInfo().park?.park_id == 0) {
                            onCurrentLocationListener!!.onCurrentLocation(null)
                        } else
                            onCurrentLocationListener!!.onCurrentLocation(UserConfig.getUserInfo().park)
                        parkId = UserConfig.getUserInfo().park?.park_id
                    }
                    if (!UserConfig.isLogined()) {
                        val current = UserConfig.getCurrentPark().toModel(LocationBean::class.java)
                        onCurrentLocationListener!!.onCurrentLocation(current)
                        tv_address_name.text = current?.name
                        parkId = current?.id
                    }
                    if (parkId != null)
                        presenter.parkId = parkId!!
                    presenter.homeRefresh()
                }
                // Back from MarketInfoActivity opened by a banner
                ConstantIntent.ACTIVITY_BASE_REQUEST -> {
                    presenter?.homeRefresh()
                }
            }
        }
    }

    /**
     * Reloads the home data when a HomeRefreshEvent is posted. No thread mode is given, so
     * EventBus runs this on the thread that posts the event.
     */
    @Subscribe
    fun onLoginStateChanger(event: HomeRefreshEvent) {
        presenter?.homeRefresh()
    }

    /**
     * The pay, meeting, dining, research, property and enter icons each require login. Without
     * login they open LoginActivity, show a toast and return. The recruitment icon and the affairs
     * bar open without a check.
     */
    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.tv_address_name -> {
                // Request code ACTIVITY_LOCATION_REQUEST is handled in onActivityResult, which applies the chosen park
                // and reloads.
                startActivityForResult(Intent(context, SwitchLocationActivity::class
                        .java), ConstantIntent.ACTIVITY_LOCATION_REQUEST)
            }
            R.id.iv_location -> {
                startActivityForResult(Intent(context, SwitchLocationActivity::class
                        .java), ConstantIntent.ACTIVITY_LOCATION_REQUEST)
            }
            R.id.bar_party -> {
                startActivity(Intent(context, ArticleActivity::class.java)
                        .putExtra("type", ARTICLE_AFFAIRS))
            }
            R.id.iv_introduce -> {
                // Only -1 counts as unknown here. Without a known park it shows a toast and opens
                // the park picker instead.
                if (parkId != -1) {
                    startActivity(Intent(context, ParkInfoActivity::class.java)
                            .putExtra("id", parkId))
                } else {
                    ToastUtil.getInstance().showShortToast("\u8fd8\u6ca1\u6709\u5b9a\u4f4d\u5230\u56ed\u533a\uff0c\u8bf7\u624b\u52a8\u9009\u62e9!")
                    startActivityForResult(Intent(context, SwitchLocationActivity::class
                            .java), ConstantIntent.ACTIVITY_LOCATION_REQUEST)
                }
            }
            R.id.tv_msg_value -> {
                // Uses presenter.parkId, not this fragment's parkId field.
                startActivity(Intent(context, ArticleActivity::class.java)
                        .putExtra("type", ARTICLE_PARK)
                        .putExtra("id", presenter.parkId))
            }
            R.id.iv_pay_free -> {
                if (!UserConfig.isLogined()) {
                    startActivity(Intent(context, LoginActivity::class.java))
                    ToastUtil.getInstance().showShortToast("\u8bf7\u5148\u767b\u5f55!!")
                    return
                }
                startActivity(Intent(context, RechargeActivity::class.java))
            }
            R.id.iv_recruitment -> {
                startActivity(Intent(context, RecruitmentActivity::class.java))
            }
            R.id.iv_meeting -> {
                if (!UserConfig.isLogined()) {
                    startActivity(Intent(context, LoginActivity::class.java))
                    ToastUtil.getInstance().showShortToast("\u8bf7\u5148\u767b\u5f55!!")
                    return
                }
                startActivity(Intent(context, MeetingActivity::class.java))
            }
            R.id.iv_dining -> {
                if (!UserConfig.isLogined()) {
                    startActivity(Intent(context, LoginActivity::class.java))
                    ToastUtil.getInstance().showShortToast("\u8bf7\u5148\u767b\u5f55!!")
                    return
                }
                startActivity(Intent(context, DiningActivity::class.java))
            }
            R.id.iv_research -> {
                if (!UserConfig.isLogined()) {
                    startActivity(Intent(context, LoginActivity::class.java))
                    ToastUtil.getInstance().showShortToast("\u8bf7\u5148\u767b\u5f55!!")
                    return
                }
                startActivity(Intent(context, PropertyDeviceManagerActivity::class.java))
            }
            R.id.iv_property -> {
                if (!UserConfig.isLogined()) {
                    ToastUtil.getInstance().showShortToast("\u8bf7\u5148\u767b\u5f55!!")
                    startActivity(Intent(context, LoginActivity::class.java))
                    return
                }
                startActivity(Intent(context, GuestLinkManagerActivity::class.java))
            }
            R.id.iv_enter -> {
                if (!UserConfig.isLogined()) {
                    startActivity(Intent(context, LoginActivity::class.java))
                    ToastUtil.getInstance().showShortToast("\u8bf7\u5148\u767b\u5f55!!")
                    return
                }
                startActivity(Intent(context, ParkChartActivity::class.java))
            }
        }
    }

    /**
     * Clearing create makes later alterLocation and alterWeather calls cache their values instead
     * of writing to views that are gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        this.create = false
        EventBus.getDefault().unregister(this)
    }

    /**
     * Picks the park name in this order: the logged-in user's park, then the saved current park,
     * then the nearby current. Example: a guest with no saved park and current.id 12 sees
     * current's name, parkId goes from -1 to 12, and the presenter reloads with 12.
     */
    override fun nearPark(current: LocationBean?) {
        if (UserConfig.getUserInfo().park != null && UserConfig.isLogined()) {
            tv_address_name.text = UserConfig.getUserInfo().park?.name
            parkId = UserConfig.getUserInfo().park?.park_id
        } else {
            val savedPark = UserConfig.getCurrentPark().toModel(LocationBean::class.java)
            tv_address_name.text = if (savedPark != null) {
                parkId = savedPark.id
                savedPark.name
            } else {
                current?.name
            }
        }
        if (onCurrentLocationListener != null) {
            // A nearby park is forwarded to the listener, and it replaces a parkId of -1 or 0.
            if (current != null) {
                onCurrentLocationListener!!.onCurrentLocation(current)
                if (parkId == -1)
                    parkId = current.id
                else if (parkId != null && parkId == 0)
                    parkId = current.id
            } else {
                // A park_id of 0 is never forwarded to the listener. This matches the ACTIVITY_LOCATION_REQUEST result
                // branch, which reports null in that case.
                if (UserConfig.getUserInfo().park?.park_id != 0)
                    onCurrentLocationListener!!.onCurrentLocation(UserConfig.getUserInfo().park)
            }
        }
        // Fallback for when the listener is missing. Because && binds tighter than ||, the else-if
        // can only match 0, since the first branch already catches null.
        if (parkId == null || parkId == -1) {
            parkId = current?.id
        } else if (parkId != null && parkId == 0 || parkId == null) {
            parkId = current?.id
        }
        // When no id could be found, the presenter receives 0.
        if (parkId != null)
            presenter.parkId = parkId!!
        else {
            presenter.parkId = 0
        }
        presenter?.homeRefresh()
    }

    /**
     * Image URLs are collected in the same order as response.data, so a carousel position indexes
     * the matching bean in the click handler.
     */
    override fun showBannerList(response: BannerListBean) {
        val urls = ArrayList<String>()
        response.data?.let {
            for (i in it) {
                urls.add(i.image)
            }
        }
        home_banner?.setImgUrlData(urls)
        home_banner?.setOnHeaderViewClickListener(object : CarouselHeaderView.HeaderViewClickListener {
            override fun HeaderViewClick(position: Int) {
                // Positions outside the data are ignored, as are types other than 1, 2 and 3.
                if (response.data != null && response.data.size > position) {
                    val bean = response.data[position]
                    when (bean?.type) {
                        1 -> {
                            // Type 1 opens the link through ACTION_VIEW, but only when it has an
                            // http or https scheme.
                            if (bean.url.startsWith("http://") || bean.url.startsWith("https://")) {
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.data = Uri.parse(bean.url)
                                startActivity(intent)
                            }
                        }
                        2 -> {
                            val intent = Intent(context, ArticleInfoActivity::class.java)
                            intent.putExtra("type", "id")
                            intent.putExtra("id", bean.type_id)
                            startActivity(intent)
                        }
                        3 -> {
                            // Returning with RESULT_OK under ACTIVITY_BASE_REQUEST triggers a home refresh in
                            // onActivityResult.
                            startActivityForResult(Intent(context, MarketInfoActivity::class.java)
                                    .putExtra("id", bean.type_id), ConstantIntent.ACTIVITY_BASE_REQUEST)
                        }
                    }
                }
            }
        })
    }

    override fun showArticle(type: Int, response: ArticleListBean) {
        // Resetting isOpen lets the global layout listener open the folding layout again after new
        // data arrives.
        isClose = true
        isOpen = true
        if (type == ARTICLE_PARK) {
            adapter?.setList(response.data)
        } else if (type == ARTICLE_AFFAIRS && flipper_party != null) {
            // The flipper is rebuilt from scratch on each load, so pages are not duplicated.
            if (flipper_party.childCount != 0)
                flipper_party.removeAllViews()
            if (response.data != null) {
                // Two articles per flipper page
                for (i in 0 until response.data.size step 2) {
                    // Pairs articles by index. Example: 5 articles give pages (0,1), (2,3) and
                    // (4,null), so 3 pages. An odd article at the end gets a single-title page.
                    flipper_party.addView(createFlipper(response.data[i], if (i + 1 <= response.data.size - 1) response.data[i + 1] else null))
                }
            }
            // Flipping starts only when there is more than one page.
            if (flipper_party.childCount > 1)
                flipper_party.startFlipping()
        }
    }

    override fun showPopup(response: PopupBean) {
        // The flag is cleared before the popup is shown, so initFragment will not request the
        // advert again.
        UserConfig.setHomeAdvice(false)
        val handler = Handler()
        // A Handler() with no arguments uses the calling thread's looper. After 150 ms,
        // context?.let skips the dialog if the fragment has been detached by then.
        handler.postDelayed({
            context?.let {
                DialogUtils.getInstance()
                        .baseHome(it, response, object : DialogUtils.OnStringCall {
                            override fun onBack(string: String) {
                                // The dialog's callback opens the article given by
                                // home_pop_box_id.
                                startActivity(Intent(context, ArticleInfoActivity::class.java)
                                        .putExtra("type", "id")
                                        .putExtra("id", response.home_pop_box_id))
                            }
                        })
                        .show()
            }
        }, 150)
    }

    /**
     * Inflates one flipper page with up to two titles. A null first item returns the blank layout.
     * With no second item, the first title may use two lines and the second row is hidden.
     */
    private fun createFlipper(item: ArticleBean?, second: ArticleBean?): View {
        val inflate = layoutInflater.inflate(R.layout.item_flipper_tv, null, false)
        item ?: return inflate
        inflate.findViewById<TextView>(R.id.tv_flipper_value).text = item.title
        if (second == null) {
            inflate.findViewById<TextView>(R.id.tv_flipper_value).maxLines = 2
            inflate.findViewById<TextView>(R.id.tv_flipper_second).visibility = View.GONE
        } else {
            inflate.findViewById<TextView>(R.id.tv_flipper_second).visibility = View.VISIBLE
            inflate.findViewById<TextView>(R.id.tv_flipper_second).text = second.title
        }
        return inflate
    }

    /**
     * Only clicks from ArticleAdapter are handled; they open the article at that position by its
     * article_id.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (adapter) {
            is ArticleAdapter -> {
                startActivity(Intent(context, ArticleInfoActivity::class.java)
                        .putExtra("type", "id")
                        .putExtra("id", adapter.data[position].article_id))
            }
        }
    }

    /**
     * Before creation the fix is only stored. After creation, a logged-in user with a named park
     * keeps that park and no nearby search runs. Otherwise the presenter is asked for nearby
     * parks, with longitude passed before latitude.
     */
    fun alterLocation(aMapLocation: AMapLocation) {
        if (create) {
            if (UserConfig.isLogined() && (UserConfig.getUserInfo().park != null && UserConfig.getUserInfo().park?.name != "")) {
                tv_address_name.text = UserConfig.getUserInfo().park?.name
                parkId = UserConfig.getUserInfo().park?.park_id
                if (onCurrentLocationListener != null)
                    onCurrentLocationListener!!.onCurrentLocation(UserConfig.getUserInfo().park)
            } else {
                presenter.showNearPark(0, 50, aMapLocation.longitude, aMapLocation.latitude)
            }
        } else {
            this.aMapLocation = aMapLocation
        }
    }


    /**
     * Shows the temperature with a degree sign, or caches the weather for initView if the views do
     * not exist yet.
     */
    fun alterWeather(weather: LocalWeatherLiveResult) {
        if (create) {
            tv_temperature_value.text = weather.liveResult.temperature + "°"
        } else {
            this.weather = weather
        }
    }

    /**
     * Receives the current park. It gets null when the chosen park has park_id 0, or when the
     * saved or located park is missing.
     */
    interface OnCurrentLocationListener {
        fun onCurrentLocation(current: LocationBean?)
    }
}
