/*
 * Hosts two tabs, park information and staff, and swaps their fragments inside content_staff. A
 * click on a tab bar goes through showCurrent, which marks the chosen bar and calls a per-tab
 * method that builds the fragment and its presenter on first use. showCurrentFragment then hides
 * the previously visible fragment and shows or adds the new one. The fields tab and base remember
 * the selected tab and the visible fragment, so a repeated click is ignored. The staff fragment
 * reports its count back through onNumber, which rewrites the staff tab label.
 */
package com.pellalio.parknail.ui.activity.service

import android.os.Bundle
import android.view.View
import com.pellalio.baselib.base.BaseFragment
import com.pellalio.parknail.R
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.model.StaffListBean
import com.pellalio.parknail.presenter.ParkInfoPresenter
import com.pellalio.parknail.presenter.StaffPresenter
import com.pellalio.parknail.ui.fragment.service.ParkInfoFragment
import com.pellalio.parknail.ui.fragment.service.StaffFragment
import com.pellalio.parknail.view.StaffView
import kotlinx.android.synthetic.main.activity_staff.*

class StaffActivity : BaseActivity<StaffPresenter>(), StaffView,
    StaffFragment.OnStaffNumberListener {
    private var staffFragment: StaffFragment? = null
    private var parkFragment: ParkInfoFragment? = null
    private var base: BaseFragment? = null
    // Starts at -1 so that the first showCurrent(1) from initView is not skipped by the equality
    // check.
    private var tab: Int = -1
    override fun createPresenter() = StaffPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_staff)
        initView()
        initListener()
    }

    private fun initView() {
        tv_title.text = "园区人员"
        showCurrent(1)
    }

    private fun initListener() {
        back_iv.setOnClickListener(this)
        bar_park_info.setOnClickListener(this)
        bar_staff.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.back_iv -> finish()
            R.id.bar_park_info -> {
                showCurrent(0)
            }
            R.id.bar_staff -> {
                showCurrent(1)
            }
        }
    }


    // 0: park info tab, 1: staff tab
    private fun showCurrent(type: Int) {
        if (tab==type) return
        // Both bars are cleared first so that only the chosen one ends up selected. A type other
        // than 0 or 1 leaves both unselected but is still stored in tab.
        bar_park_info.isSelected = false
        bar_staff.isSelected = false
        when (type) {
            0 -> {
                bar_park_info.isSelected = true
                showParkFragment()
            }
            1 -> {
                bar_staff.isSelected = true
                showStaffFragment()
            }
        }
        tab = type
    }


    private fun showParkFragment() {
        if (parkFragment == null) {
            parkFragment = ParkInfoFragment()
            if (parkFragment!!.presenter == null)
                parkFragment!!.presenter = ParkInfoPresenter(parkFragment!!)
        }
        showCurrentFragment(parkFragment!!)
    }

    private fun showStaffFragment() {
        if (staffFragment == null) {
            // Reuses a fragment already registered under the class simple name, the same tag
            // showCurrentFragment gives when adding, and builds a new one only if none is found.
            staffFragment = supportFragmentManager
                .findFragmentByTag(StaffFragment::class.java.simpleName) as StaffFragment?
                ?: StaffFragment()
            if (staffFragment!!.presenter == null)
                staffFragment!!.presenter = StaffPresenter(staffFragment!!)
            // Registering the activity here is what lets onNumber update the staff tab label.
            staffFragment!!.onNumberListener = this
        }
        showCurrentFragment(staffFragment!!)
    }


    private fun showCurrentFragment(show: BaseFragment) {
        // base is the fragment currently shown. hide is used only when one exists, and add only
        // when show is not attached yet, so each fragment is added once and afterwards only hidden
        // or shown.
        if (base == show) return
        if (base != null) {
            if (show.isAdded) {
                supportFragmentManager.beginTransaction()
                    .hide(base!!)
                    .show(show)
                    .commit()
            } else {
                supportFragmentManager.beginTransaction()
                    .add(R.id.content_staff, show, show.javaClass.simpleName)
                    .hide(base!!)
                    .show(show)
                    .commit()
            }
        } else {
            if (show.isAdded) {
                supportFragmentManager.beginTransaction()
                    .show(show)
                    .commit()
            } else {
                supportFragmentManager.beginTransaction()
                    .add(R.id.content_staff, show, show.javaClass.simpleName)
                    .show(show)
                    .commit()
            }
        }
        base = show
    }

    // For a count of "12", the staff label becomes the title text followed by "(12)".
    override fun onNumber(count: String) {
        tv_staff.text = "园区人员($count)"
    }

    @Deprecated(message = "other view")
    override fun showList(response: StaffListBean) {
    }
}
