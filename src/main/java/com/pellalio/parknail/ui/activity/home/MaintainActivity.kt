/*
 * Shows one of three MaintainStateFragment tabs (water, phone, other) in R.id.content_maintain.
 * The tab is chosen by the launching intent's "type" extra and then by clicks on the three bars.
 * Each tab fragment is built lazily on first show, given a MaintainStatePresenter and a "type"
 * argument (1, 2 or 3), and kept for reuse. Switching tabs hides the fragment tracked in base and
 * shows the target, adding it first if needed. Tags join the fragment class's simple name with a
 * suffix, so copies restored by the system can be found and removed before the first add.
 */
package com.pellalio.parknail.ui.activity.home

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.pellalio.baselib.base.BaseFragment
import com.pellalio.parknail.R
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.presenter.MaintainPresenter
import com.pellalio.parknail.presenter.MaintainStatePresenter
import com.pellalio.parknail.ui.fragment.home.MaintainStateFragment
import com.pellalio.parknail.view.MaintainStateView
import com.pellalio.parknail.view.MaintainView

/**
 * 物业申报 Activity
 */
class MaintainActivity : BaseActivity<MaintainPresenter>(), MaintainView {
    override fun createPresenter(): MaintainPresenter = MaintainPresenter(this)

    /**
     * Each tab fragment is built on first show and then reused, so its view and state stay alive
     * while it is hidden.
     */
    private var waterStateFragment: MaintainStateFragment? = null
    private var phoneStateFragment: MaintainStateFragment? = null
    private var otherStateFragment: MaintainStateFragment? = null
    private var tab = -1
    /**
     * Null until the first showCurrentFragment call, which makes the choice between the first-add
     * path and the hide/show path.
     */
    private var base: BaseFragment? = null                            // 当前显示的fragment 界面

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maintain)
        initView()
        initListener()
        // Maps the launching "type" extra to a tab index: 0 → water (0), 2 → phone (1), 3 → other
        // (2). A value of 1 or any other value falls back to water. The tab index differs from the
        // "type" argument each fragment receives (1, 2, 3).
        when (intent.getIntExtra("type", 0)) {
            0 -> {
                showCurrent(0)
            }
            2 -> {
                showCurrent(1)
            }
            3 -> {
                showCurrent(2)
            }
            else -> showCurrent(0)
        }
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "物业申报"
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.back_iv).setOnClickListener(this)

        findViewById<ConstraintLayout>(R.id.bar_water).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.bar_phone).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.bar_other).setOnClickListener(this)
    }

    override fun onClick(p0: View) {
        super.onClick(p0)
        // Bar clicks map to the same tab indices that onCreate uses; other ids get no further
        // handling in this method.
        when (p0.id) {
            R.id.back_iv -> finish()

            R.id.bar_phone -> {
                showCurrent(1)
            }

            R.id.bar_water -> {
                showCurrent(0)
            }

            R.id.bar_other -> {
                showCurrent(2)
            }
        }
    }

    /**
     * 显示当前界面
     */
    private fun showCurrent(type: Int) {
        if (tab == type) return
        // All three bars are cleared first, so the when below leaves just one selected. A type
        // outside 0–2 leaves none selected and shows no fragment.
        findViewById<ConstraintLayout>(R.id.bar_water).isSelected = false
        findViewById<ConstraintLayout>(R.id.bar_phone).isSelected = false
        findViewById<ConstraintLayout>(R.id.bar_other).isSelected = false
        when (type) {
            0 -> {
                findViewById<ConstraintLayout>(R.id.bar_water).isSelected = true
                showWaterFragment()
            }
            1 -> {
                findViewById<ConstraintLayout>(R.id.bar_phone).isSelected = true
                showPhoneFragment()
            }
            2->{
                findViewById<ConstraintLayout>(R.id.bar_other).isSelected = true
                showOtherFragment()
            }
        }
    }

    /**
     * 显示 water fragment 界面
     */
    private fun showWaterFragment() {
        // Created once. The presenter and the "type" argument 1 are set before the fragment is
        // ever added, so both are in place when it first attaches.
        if (waterStateFragment == null) {
            waterStateFragment = MaintainStateFragment()
            if (waterStateFragment!!.presenter == null)
                waterStateFragment!!.presenter = MaintainStatePresenter(waterStateFragment as MaintainStateView)

            waterStateFragment!!.arguments = Bundle().apply {
                putInt("type", 1)
            }
        }
        // The tag becomes "MaintainStateFragment_water". The first-add branch of
        // showCurrentFragment searches for this exact name.
        showCurrentFragment(waterStateFragment!!, "${waterStateFragment!!.javaClass.simpleName}_water")
    }

    /**
     * 显示 phone fragment 界面
     */
    private fun showPhoneFragment() {
        // Same lazy setup as the water tab, with "type" argument 2.
        if (phoneStateFragment == null) {
            phoneStateFragment = MaintainStateFragment()
            if (phoneStateFragment!!.presenter == null)
                phoneStateFragment!!.presenter = MaintainStatePresenter(phoneStateFragment as MaintainStateView)

            phoneStateFragment!!.arguments = Bundle().apply {
                putInt("type", 2)
            }
        }
        showCurrentFragment(phoneStateFragment!!, "${phoneStateFragment!!.javaClass.simpleName}_phone")
    }

    /**
     * 显示 other fragment 界面
     */
    private fun showOtherFragment() {
        // Same lazy setup as the water tab, with "type" argument 3.
        if (otherStateFragment == null) {
            otherStateFragment = MaintainStateFragment()
            if (otherStateFragment!!.presenter == null)
                otherStateFragment!!.presenter = MaintainStatePresenter(otherStateFragment as MaintainStateView)

            otherStateFragment!!.arguments = Bundle().apply {
                putInt("type", 3)
            }
        }
        showCurrentFragment(otherStateFragment!!, "${otherStateFragment!!.javaClass.simpleName}_other")
    }


    /**
     * 显示正在显示的fragment
     */
    private fun showCurrentFragment(fragment: BaseFragment, tag: String) {
        // The requested fragment is already showing, so no transaction is made.
        if (base == fragment)
            return
        else if (base != null) {
            // An already added fragment is only unhidden. A new one is added under its tag in the
            // same transaction that hides the old one.
            if (fragment.isAdded) {
                supportFragmentManager.beginTransaction()
                    .hide(base!!)
                    .show(fragment)
                    .commit()
            } else {
                supportFragmentManager.beginTransaction()
                    .add(R.id.content_maintain, fragment, tag)
                    .hide(base!!)
                    .show(fragment)
                    .commit()
            }
        } else {
            // With no current fragment there is nothing to hide; tab fragments restored by the
            // system are removed before the first add.
            if (fragment.isAdded) {
                supportFragmentManager.beginTransaction()
                    .show(fragment)
                    .commit()
            } else {
                // The removals and the add share one transaction, so a restored copy with the same
                // tag is gone when the new fragment attaches.
                val transaction = supportFragmentManager.beginTransaction()
                for (suffix in listOf("_water", "_phone", "_other")) {
                    supportFragmentManager.findFragmentByTag("${MaintainStateFragment::class.java.simpleName}$suffix")
                        ?.let { transaction.remove(it) }
                }
                transaction
                    .add(R.id.content_maintain, fragment, tag)
                    .show(fragment)
                    .commit()
            }
        }
        // Set after the commit so that the next switch hides this fragment.
        base = fragment
    }
}
