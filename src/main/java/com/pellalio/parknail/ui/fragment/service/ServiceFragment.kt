/*
 * Acts as a hub screen of service tiles. initListener makes this fragment the click listener for
 * every tile image and button, and onClick maps the clicked view's id to the screen to open. Most
 * entries first check login; when the user is not logged in, they open the login screen with a
 * toast instead. The energy and staff entries check the stored user type instead, and show a
 * permission toast for any type other than 3. A few entries open with no check at all. The
 * introduce tile takes its target id from the hosting MainActivity and falls back to the location
 * switcher when none is usable.
 */
package com.pellalio.parknail.ui.fragment.service

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.pellalio.baselib.common.UserConfig
import com.pellalio.baselib.util.ToastUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.base.BaseFragment
import com.pellalio.parknail.presenter.ServicePresenter
import com.pellalio.parknail.ui.activity.MainActivity
import com.pellalio.parknail.ui.activity.home.ArticleActivity
import com.pellalio.parknail.ui.activity.home.DiningActivity
import com.pellalio.parknail.ui.activity.home.EnterGuideActivity
import com.pellalio.parknail.ui.activity.home.MaintainActivity
import com.pellalio.parknail.ui.activity.home.MeetingActivity
import com.pellalio.parknail.ui.activity.home.ParkInfoActivity
import com.pellalio.parknail.ui.activity.home.RechargeActivity
import com.pellalio.parknail.ui.activity.home.RecruitmentActivity
import com.pellalio.parknail.ui.activity.home.SwitchLocationActivity
import com.pellalio.parknail.ui.activity.login.LoginActivity
import com.pellalio.parknail.ui.activity.service.AdviceActivity
import com.pellalio.parknail.ui.activity.service.AdvisoryActivity
import com.pellalio.parknail.ui.activity.service.ComingActivity
import com.pellalio.parknail.ui.activity.service.EnergyActivity
import com.pellalio.parknail.ui.activity.service.InvestActivity
import com.pellalio.parknail.ui.activity.service.MarketActivity
import com.pellalio.parknail.ui.activity.service.MonitoringActivity
import com.pellalio.parknail.ui.activity.service.ParkChartActivity
import com.pellalio.parknail.ui.activity.service.PropertyDeviceManagerActivity
import com.pellalio.parknail.ui.activity.service.StaffActivity
import com.pellalio.parknail.utils.DisplayUtil
import com.pellalio.parknail.view.ServiceView

/**
 * One listener serves all tiles, so a new tile needs both a registration in initListener and a
 * branch in onClick.
 */
class ServiceFragment : BaseFragment<ServicePresenter>(), ServiceView, View.OnClickListener {
    override fun createPresenter() = ServicePresenter(this)

    override fun layout_id() = R.layout.fragment_service

    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        initView()
        initListener()
    }

    private fun initView() {
        DisplayUtil.getInstance().setStandard(requireView().findViewById<ConstraintLayout>(R.id.title_bar), 0, 0)
    }

    /**
     * The ImageView lookups are called directly, so those ids must exist in the layout. The
     * TextView lookups use ?. instead, so a layout without one of those buttons simply leaves it
     * without a listener.
     */
    private fun initListener() {
        requireView().findViewById<ImageView>(R.id.iv_introduce).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_enter).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_recruitment).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_energy).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_people).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_enter)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_recruitment)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_energy)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_park_information)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_monitoring)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_property_manager)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_pay_free)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_asset_management)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_people)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_meeting).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_dining).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_property).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_pay_free).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_upcoming).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_promotion).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_advisory).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_service).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_suggest).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_research).setOnClickListener(this)
    }

    /**
     * An id that matches no branch does nothing beyond the base-class call.
     */
    override fun onClick(view: View) {
        // The base class's onClick runs first, for every click, before any routing.
        super.onClick(view)
        when (view.id) {
            // Only user type 3 reaches EnergyActivity; any other type gets a toast and no
            // navigation. There is no login check here, since this reads getUserInfo().type
            // directly.
            R.id.iv_energy, R.id.btn_energy -> if (UserConfig.getUserInfo().type != 3) {
                ToastUtil.getInstance().showShortToast("您没有该功能的使用权限")
            } else {
                startActivity(Intent(context, EnergyActivity::class.java))
            }
            // Login gate: when not logged in, the login screen is started and a toast is shown,
            // and EnterGuideActivity is not opened. The same pattern repeats for every other gated
            // entry below.
            R.id.iv_enter, R.id.btn_enter -> if (!UserConfig.isLogined()) {
                startActivity(Intent(context, LoginActivity::class.java))
                ToastUtil.getInstance().showShortToast("请先登录!!")
            } else {
                startActivity(Intent(context, EnterGuideActivity::class.java))
            }
            // Opens with no login or type check.
            R.id.btn_monitoring -> startActivity(Intent(context, MonitoringActivity::class.java))
            R.id.btn_park_information -> if (!UserConfig.isLogined()) {
                startActivity(Intent(context, LoginActivity::class.java))
                ToastUtil.getInstance().showShortToast("请先登录!!")
            } else {
                startActivity(Intent(context, ParkChartActivity::class.java))
            }
            // The button and the image of this tile share one branch, so both behave the same way.
            R.id.btn_pay_free, R.id.iv_pay_free -> if (!UserConfig.isLogined()) {
                startActivity(Intent(context, LoginActivity::class.java))
                ToastUtil.getInstance().showShortToast("请先登录!!")
            } else {
                startActivity(Intent(context, RechargeActivity::class.java))
            }
            // Same type-3 rule as the energy entry, here guarding StaffActivity.
            R.id.btn_people, R.id.iv_people -> if (UserConfig.getUserInfo().type != 3) {
                ToastUtil.getInstance().showShortToast("您没有该功能的使用权限")
            } else {
                startActivity(Intent(context, StaffActivity::class.java))
            }
            // Opens PropertyDeviceManagerActivity with no check, while tv_asset_management opens
            // the same activity only after the login check.
            R.id.btn_property_manager -> startActivity(Intent(context, PropertyDeviceManagerActivity::class.java))
            // Recruitment opens with no check, from either its button or its image.
            R.id.btn_recruitment, R.id.iv_recruitment -> startActivity(Intent(context, RecruitmentActivity::class.java))
            R.id.iv_advisory -> if (!UserConfig.isLogined()) {
                startActivity(Intent(context, LoginActivity::class.java))
                ToastUtil.getInstance().showShortToast("请先登录!!")
            } else {
                startActivity(Intent(context, AdvisoryActivity::class.java))
            }
            R.id.iv_dining -> if (!UserConfig.isLogined()) {
                startActivity(Intent(context, LoginActivity::class.java))
                ToastUtil.getInstance().showShortToast("请先登录!!")
            } else {
                startActivity(Intent(context, DiningActivity::class.java))
            }
            // Park introduction needs an id taken from the hosting activity rather than from the
            // stored user info.
            R.id.iv_introduce -> {
                val host = context

                // The context must be a MainActivity whose current is not null; any other host, or
                // no current yet, goes straight to location switching.
                if (host is MainActivity && host.current != null) {
                    // Prefer the location id, fall back to the park id
                    val id: Int? = if (host.current?.id != null && host.current?.id != 0) {
                        host.current?.id
                    } else if (host.current?.park_id != null && host.current?.park_id != 0) {
                        host.current?.park_id
                    } else {
                        0
                    }

                    // 0 means neither id was usable, so the user is sent to pick a location
                    // instead of opening park info with no id.
                    if (id != 0) {
                        // The chosen id travels under the extra key "id".
                        startActivity(Intent(context, ParkInfoActivity::class.java)
                                .putExtra("id", id))
                    } else {
                        startActivity(Intent(context, SwitchLocationActivity::class.java))
                    }
                } else {
                    startActivity(Intent(context, SwitchLocationActivity::class.java))
                }
            }
            R.id.iv_meeting -> if (!UserConfig.isLogined()) {
                startActivity(Intent(context, LoginActivity::class.java))
                ToastUtil.getInstance().showShortToast("请先登录!!")
            } else {
                startActivity(Intent(context, MeetingActivity::class.java))
            }
            // Login-gated route to PropertyDeviceManagerActivity; btn_property_manager reaches the
            // same screen without this gate.
            R.id.tv_asset_management -> if (!UserConfig.isLogined()) {
                startActivity(Intent(context, LoginActivity::class.java))
                ToastUtil.getInstance().showShortToast("请先登录!!")
            } else {
                startActivity(Intent(context, PropertyDeviceManagerActivity::class.java))
            }
            // Opens with no check.
            R.id.iv_promotion -> startActivity(Intent(context, MarketActivity::class.java))
            R.id.iv_property -> if (!UserConfig.isLogined()) {
                startActivity(Intent(context, LoginActivity::class.java))
                ToastUtil.getInstance().showShortToast("请先登录!!")
            } else {
                startActivity(Intent(context, MaintainActivity::class.java))
            }
            // Opens without a login check, passing the extra "type" with the value 2.
            R.id.iv_research -> startActivity(Intent(context, ArticleActivity::class.java).putExtra("type", 2))
            R.id.iv_service -> if (!UserConfig.isLogined()) {
                startActivity(Intent(context, LoginActivity::class.java))
                ToastUtil.getInstance().showShortToast("请先登录!!")
            } else {
                startActivity(Intent(context, InvestActivity::class.java))
            }
            R.id.iv_suggest -> if (!UserConfig.isLogined()) {
                startActivity(Intent(context, LoginActivity::class.java))
                ToastUtil.getInstance().showShortToast("请先登录!!")
            } else {
                startActivity(Intent(context, AdviceActivity::class.java))
            }
            R.id.iv_upcoming -> if (!UserConfig.isLogined()) {
                startActivity(Intent(context, LoginActivity::class.java))
                ToastUtil.getInstance().showShortToast("请先登录!!")
            } else {
                startActivity(Intent(context, ComingActivity::class.java))
            }
        }
    }
}
