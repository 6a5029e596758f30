/*
 * Hosts the app's main screen, which has a bottom RadioGroup with home, service, life and mine
 * tabs, each backed by a lazily created fragment. The fragment shown is switched with hide/show
 * transactions. On start the activity either asks for fine location permission or starts location
 * right away; both paths end by showing the home fragment. Location fixes are forwarded to the
 * home fragment, and they also start an AMap live weather query whose result goes to that same
 * fragment. Login state and the user info type decide whether the mine tab shows MineFragment or
 * EnterpriseFragment, or sends the user back to home.
 */
package com.pellalio.parknail.ui.activity

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.core.content.ContextCompat

import com.amap.api.location.AMapLocation
import com.amap.api.services.weather.LocalWeatherForecastResult
import com.amap.api.services.weather.LocalWeatherLiveResult
import com.amap.api.services.weather.WeatherSearch
import com.amap.api.services.weather.WeatherSearch.OnWeatherSearchListener
import com.amap.api.services.weather.WeatherSearchQuery
import com.pellalio.baselib.base.BaseFragment
import com.pellalio.baselib.bean.LocationBean
import com.pellalio.baselib.common.UserConfig
import com.pellalio.baselib.util.ToastUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.model.EnterStateBean
import com.pellalio.parknail.presenter.HomePresenter
import com.pellalio.parknail.presenter.LifePresenter
import com.pellalio.parknail.presenter.MainPresenter
import com.pellalio.parknail.presenter.MinePresenter
import com.pellalio.parknail.presenter.ServicePresenter
import com.pellalio.parknail.ui.activity.login.LoginActivity
import com.pellalio.parknail.ui.fragment.home.HomeFragment
import com.pellalio.parknail.ui.fragment.home.HomeFragment.OnCurrentLocationListener
import com.pellalio.parknail.ui.fragment.life.LifeFragment
import com.pellalio.parknail.ui.fragment.mine.EnterpriseFragment
import com.pellalio.parknail.ui.fragment.mine.MineFragment
import com.pellalio.parknail.ui.fragment.service.ServiceFragment
import com.pellalio.parknail.view.MainView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MainActivity :
    BaseActivity<MainPresenter>(),
    MainView,
    OnWeatherSearchListener,
    OnCurrentLocationListener {
    /**
     * The fragment currently shown in R.id.content_main, or null before the first switch;
     * showCurrentFragment compares against it and hides it when switching.
     */
    private var base: BaseFragment? = null
    private var homeFragment: HomeFragment? = null
    private var serviceFragment: ServiceFragment? = null
    private var lifeFragment: LifeFragment? = null
    private var mineFragment: MineFragment? = null
    private var enterpriseFragment: EnterpriseFragment? = null
    /**
     * Set by the home fragment through onCurrentLocation; kept public, and nothing else in this
     * class reads it.
     */
    var current: LocationBean? = null
    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 means
     * the first press always shows the toast.
     */
    private var first: Long = 0

    override fun statusBarTextDark(): Boolean {
        return false
    }

    override fun createPresenter(): MainPresenter {
        return MainPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        Log.d("Token","SHA ==> ${getSHA1(this)}")
        UserConfig.setLiftRefresh(false)
        // Without the permission, the home fragment and update check are deferred to
        // onRequestPermissionsResult, so the home tab is not shown until the user answers the
        // dialog.
        if (ContextCompat.checkSelfPermission(
                this,
                ACCESS_FINE_LOCATION
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermission(
                arrayOf(ACCESS_FINE_LOCATION), "取消授权会导致无法获取当前定位园区"
            )
        } else {
            initLocation()
            showHomeFragment()
            showAndroidUpdate()
        }
        // The tab listener and EventBus registration happen on both branches; EventBus is
        // unregistered in onDestroy.
        initListener()
        EventBus.getDefault().register(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (UserConfig.isPushUpdate()) {
            presenter.updatePush()
        }
        when {
            // Covers the case where the mine tab started LoginActivity and the user came back
            // without logging in; the tab then falls back to home.
            findViewById<RadioButton>(R.id.radio_mine).isChecked && !UserConfig.isLogined() -> {
                findViewById<RadioGroup>(R.id.bar_navigation).check(R.id.radio_home)
            }
            findViewById<RadioButton>(R.id.radio_mine).isChecked -> {
                when {
                    // Users whose info type is neither 0 nor 3 get EnterpriseFragment, and all
                    // others get MineFragment; the same rule appears in onResume and initListener.
                    UserConfig.getUserInfo().type != 0 &&
                            UserConfig.getUserInfo().type != 3 ->
                        showEnterpriseFragment()
                    else -> showMineFragment()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs after returning from LoginActivity or any other screen. A checked mine or life tab
        // is revalidated against the login state, so a logged-out user ends up on home.
        when {
            findViewById<RadioButton>(R.id.radio_mine).isChecked -> when {
                UserConfig.isLogined() -> when {
                    UserConfig.getUserInfo().type != 0 &&
                            UserConfig.getUserInfo().type != 3 ->
                        showEnterpriseFragment()
                    else -> showMineFragment()
                }
                else -> findViewById<RadioGroup>(R.id.bar_navigation).check(R.id.radio_home)
            }
        }
        when {
            findViewById<RadioButton>(R.id.radio_life).isChecked -> when {
                UserConfig.isLogined() -> showLifeFragment()
                else -> findViewById<RadioGroup>(R.id.bar_navigation).check(R.id.radio_home)
            }
        }
    }

    @Subscribe
    fun updateInfo(response: EnterStateBean) {
        // Only a data value of 1 triggers a user info reload; other values are ignored.
        if (response.data == 1) {
            presenter.showUserInfo()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onBackPressed() {
        // For example, a press at t=10000 after first=0 shows the toast and stores 10000. A second
        // press at 11500 is within 2000 ms and exits, but one at 12500 shows the toast again.
        if (System.currentTimeMillis() - first > 2000) {
            ToastUtil.getInstance().showShortToast("再按一次退出")
            first = System.currentTimeMillis()
        } else {
            super.onBackPressed()
        }
    }

    //动态权限
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The result is re-read from ContextCompat rather than from grantResults, and requestCode
        // is not checked. Location starts only if the permission was granted, but the update check
        // and home fragment are shown either way.
        if (ContextCompat.checkSelfPermission(
                this,
                ACCESS_FINE_LOCATION
            )
            == PackageManager.PERMISSION_GRANTED
        ) {
            initLocation()
        }
        showAndroidUpdate()
        showHomeFragment()
    }

    private fun initListener() {
        findViewById<RadioGroup>(R.id.bar_navigation)
            .setOnCheckedChangeListener { _, i ->
                when (i) {
                    R.id.radio_life -> {
                        // Life and service use the second StatusBarLightMode argument as true,
                        // while home uses false.
                        StatusBarLightMode(this, true)
                        showLifeFragment()
                    }
                    R.id.radio_service -> {
                        StatusBarLightMode(this, true)
                        showServiceFragment()
                    }
                    R.id.radio_home -> {
                        StatusBarLightMode(this, false)
                        showHomeFragment()
                    }
                    R.id.radio_mine -> {
                        // A logged-out user tapping mine is sent to LoginActivity while the mine
                        // radio stays checked; onResume or onNewIntent later moves the selection
                        // back to home if login did not happen.
                        if (!UserConfig.isLogined() && findViewById<RadioButton>(R.id.radio_mine).isChecked) {
                            startActivity(Intent(this, LoginActivity::class.java))
                        } else if (findViewById<RadioButton>(R.id.radio_mine).isChecked) {
                            StatusBarLightMode(this, true)
                            when {
                                UserConfig.getUserInfo().type != 0 &&
                                        UserConfig.getUserInfo().type != 3 ->
                                    showEnterpriseFragment()
                                else -> showMineFragment()
                            }
                        }
                    }
                }
            }
    }

    override fun onLocationChanged(amap: AMapLocation?) {
        super.onLocationChanged(amap)
        val homeFragment = homeFragment
        // Only a successful fix (errorCode 0) is used, and only once the home fragment exists.
        // Earlier fixes are dropped, not queued.
        if (amap != null && homeFragment != null && amap.errorCode == 0) {
            // Each accepted fix starts a fresh weather query for the fix's city.
            queryWeather(amap.city)
            homeFragment.alterLocation(amap)
        }
    }

    override fun onWeatherLiveSearched(weather: LocalWeatherLiveResult?, errorCode: Int) {
        // Only the code 1000 is handled as success here; any other code shows a weather failure
        // toast, even if the home fragment is absent.
        if (errorCode == 1000) {
            val homeFragment = homeFragment
            if (homeFragment != null && weather != null && weather.liveResult != null) {
                homeFragment.alterWeather(weather)
            }
        } else {
            ToastUtil.getInstance().showShortToast("获取天气失败!")
        }
    }

    /**
     * Only live weather is requested by queryWeather, so forecast results are not expected and are
     * ignored.
     */
    override fun onWeatherForecastSearched(weather: LocalWeatherForecastResult?, errorCode: Int) {
    }

    override fun onCurrentLocation(locationBean: LocationBean?) {
        this.current = locationBean
    }

    private fun queryWeather(city: String) {
        val weatherQuery = WeatherSearchQuery(city, WeatherSearchQuery.WEATHER_TYPE_LIVE)
        // A new WeatherSearch is built per query with this activity as listener, and the result
        // arrives asynchronously in onWeatherLiveSearched.
        val weatherSearch = WeatherSearch(this)
        weatherSearch.setOnWeatherSearchListener(this)
        weatherSearch.query = weatherQuery
        weatherSearch.searchWeatherAsyn()
    }

    private fun showHomeFragment() {
        if (homeFragment == null) {
            // Looking up by the class simple name reuses a fragment already in the manager, such
            // as one restored after recreation, because showCurrentFragment adds fragments under
            // that same tag.
            homeFragment = supportFragmentManager.findFragmentByTag(HomeFragment::class.java.simpleName) as? HomeFragment ?: HomeFragment()
            // A reused fragment may already have a presenter, so one is created only when it is
            // missing.
            if (homeFragment!!.presenter == null) {
                homeFragment!!.presenter = HomePresenter(homeFragment!!)
            }
            // The listener is attached once, when the cached field is first filled, so
            // onCurrentLocation updates current.
            homeFragment!!.onCurrentLocationListener = this
        }
        showCurrentFragment(homeFragment!!)
    }

    private fun showServiceFragment() {
        if (serviceFragment == null) {
            serviceFragment = supportFragmentManager.findFragmentByTag(ServiceFragment::class.java.simpleName) as? ServiceFragment ?: ServiceFragment()
            if (serviceFragment!!.presenter == null) {
                serviceFragment!!.presenter = ServicePresenter(serviceFragment!!)
            }
        }
        showCurrentFragment(serviceFragment!!)
    }

    private fun showLifeFragment() {
        if (lifeFragment == null) {
            lifeFragment = supportFragmentManager.findFragmentByTag(LifeFragment::class.java.simpleName) as? LifeFragment ?: LifeFragment()
            if (lifeFragment!!.presenter == null) {
                lifeFragment!!.presenter = LifePresenter(lifeFragment!!)
            }
        }
        showCurrentFragment(lifeFragment!!)
    }

    private fun showMineFragment() {
        if (mineFragment == null) {
            mineFragment = supportFragmentManager.findFragmentByTag(MineFragment::class.java.simpleName) as? MineFragment ?: MineFragment()
            if (mineFragment!!.presenter == null) {
                mineFragment!!.presenter = MinePresenter(mineFragment!!)
            }
        }
        showCurrentFragment(mineFragment!!)
    }

    private fun showEnterpriseFragment() {
        if (enterpriseFragment == null) {
            enterpriseFragment = supportFragmentManager.findFragmentByTag(EnterpriseFragment::class.java.simpleName) as? EnterpriseFragment ?: EnterpriseFragment()
            if (enterpriseFragment!!.presenter == null) {
                // EnterpriseFragment shares MinePresenter with MineFragment.
                enterpriseFragment!!.presenter = MinePresenter(enterpriseFragment!!)
            }
        }
        showCurrentFragment(enterpriseFragment!!)
    }

    private fun showCurrentFragment(baseFragment: BaseFragment) {
        // Reselecting the visible fragment is a no-op, which avoids an empty transaction.
        if (base == baseFragment) {
            return
        }
        if (base != null) {
            // A fragment already added only needs hide/show, while a new one is added under its
            // simple name tag so the show functions can find it later.
            if (baseFragment.isAdded) {
                supportFragmentManager.beginTransaction()
                    .hide(base!!)
                    .show(baseFragment)
                    .commit()
            } else {
                supportFragmentManager.beginTransaction()
                    .add(R.id.content_main, baseFragment, baseFragment.javaClass.simpleName)
                    .hide(base!!)
                    .show(baseFragment)
                    .commit()
            }
        } else {
            // With nothing shown yet, nothing is hidden; this is the first display, normally of
            // the home fragment.
            if (baseFragment.isAdded) {
                supportFragmentManager
                    .beginTransaction()
                    .show(baseFragment)
                    .commit()
            } else {
                supportFragmentManager
                    .beginTransaction()
                    .add(R.id.content_main, baseFragment, baseFragment.javaClass.simpleName)
                    .show(baseFragment)
                    .commit()
            }
        }
        // Recorded only after the transaction is committed, so the next switch hides this
        // fragment.
        base = baseFragment
    }
}
