/*
 * Hosts two ReservationFragment tabs, one for meeting and one for dining reservations, and
 * switches between them from two bar buttons. showCurrent updates which bar is selected, then a
 * per-tab method finds or creates that tab's fragment. It hands the fragment to
 * showCurrentFragment, which hides the visible fragment and shows the new one in the
 * content_reservation container. The fields tab and base remember the current tab and the visible
 * fragment, so repeated taps change nothing. Each fragment is given its own presenter, and the
 * activity's list callbacks have empty bodies.
 */
package com.pellalio.parknail.ui.activity.mine

import android.os.Bundle
import android.view.View

import com.pellalio.baselib.base.BaseFragment
import com.pellalio.parknail.R
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.model.DiningListBean
import com.pellalio.parknail.model.MeetingListBean
import com.pellalio.parknail.presenter.ReservationPresenter
import com.pellalio.parknail.ui.fragment.mine.ReservationFragment
import com.pellalio.parknail.view.ReservationView
import com.pellalio.parknail.utils.ConstantIntent
import kotlinx.android.synthetic.main.activity_reservation.*

class ReservationActivity : BaseActivity<ReservationPresenter>(), ReservationView {

    private var MEET: Int = 0
    private val DINING: Int = 1
    // -1 matches neither tab, so the first showCurrent call in onCreate always goes through.
    private var tab: Int = -1
    // Fragment currently shown. It is null until the first tab is displayed, and that first
    // display is where showCurrentFragment deals with fragments restored by the fragment manager.
    private var base: BaseFragment? = null
    private var diningFragment: ReservationFragment? = null
    private var meetFragment: ReservationFragment? = null

    override fun createPresenter(): ReservationPresenter {
        return ReservationPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reservation)
        initView()
        initListener()
        showCurrent(MEET)
    }

    private fun initView() {
        tv_title.text = "我的预约"
    }

    private fun initListener() {
        back_iv.setOnClickListener(this)
        bar_meeting.setOnClickListener(this)
        bar_dining.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.back_iv -> finish()
            R.id.bar_meeting -> showCurrent(MEET)
            R.id.bar_dining -> showCurrent(DINING)
        }

    }

    private fun showCurrent(type: Int) {
        // Tapping the bar that is already selected returns early, so no transaction is committed
        // and the selection is not reset.
        if (tab == type) return
        bar_meeting.isSelected = false
        bar_dining.isSelected = false
        when (type) {
            MEET -> {
                bar_meeting.isSelected = true
                showMeetingFragment()
            }
            DINING -> {
                bar_dining.isSelected = true
                showDiningFragment()
            }
        }
        tab = type
    }

    private fun showMeetingFragment() {
        if (meetFragment == null) {
            // After the activity is recreated, the fragment manager may already hold this fragment
            // under the tag. Reusing it avoids adding a second copy, and a presenter is attached
            // if the restored instance has none.
            meetFragment = (supportFragmentManager.findFragmentByTag("${ReservationFragment::class.java.simpleName}_meet") as? ReservationFragment)?.apply {
                if (this.presenter == null) {
                    this.setPresenter(ReservationPresenter(this))
                }
            }
        }
        if (meetFragment == null) {
            // A new fragment is built only when no tagged one exists. Its arguments carry
            // ConstantIntent.TYPE_VALUE_MEETING under the key type.
            meetFragment = ReservationFragment().apply {
                if (this.presenter == null) {
                    this.setPresenter(ReservationPresenter(this))
                }
                arguments = Bundle().apply {
                    putInt("type", ConstantIntent.TYPE_VALUE_MEETING)
                }
            }
        }
        // The tag is the instance's class simple name plus _meet. It must equal the lookup tag
        // above for a restored fragment to be found again.
        showCurrentFragment(meetFragment!!, "${meetFragment!!::class.java.simpleName}_meet")
    }

    private fun showDiningFragment() {
        if (diningFragment == null) {
            diningFragment = (supportFragmentManager.findFragmentByTag("${ReservationFragment::class.java.simpleName}_dining") as? ReservationFragment)?.apply {
                if (this.presenter == null) {
                    this.setPresenter(ReservationPresenter(this))
                }
            }
        }
        if (diningFragment == null) {
            // Same as the meeting tab, with ConstantIntent.TYPE_VALUE_DINING and the _dining tag
            // suffix.
            diningFragment = ReservationFragment().apply {
                if (this.presenter == null) {
                    this.setPresenter(ReservationPresenter(this))
                }
                arguments = Bundle().apply {
                    putInt("type", ConstantIntent.TYPE_VALUE_DINING)
                }
            }
        }
        showCurrentFragment(diningFragment!!, "${diningFragment!!::class.java.simpleName}_dining")
    }


    private fun showCurrentFragment(show: BaseFragment, tag: String) {
        // Asking for the fragment that is already visible does nothing.
        if (base == show) return
        if (base != null) {
            // A fragment added earlier is only shown again. One not yet added is added with its
            // tag in the same transaction that hides the old one.
            if (show.isAdded) {
                supportFragmentManager.beginTransaction().hide(base!!).show(show).commit()
            } else {
                supportFragmentManager.beginTransaction()
                        .add(R.id.content_reservation, show, tag)
                        .hide(base!!)
                        .show(show)
                        .commit()
            }
        } else {
            // This branch runs on the first display only. If the chosen fragment was restored,
            // every other fragment in the container is hidden first, so only the chosen tab
            // remains visible.
            if (show.isAdded) {
                supportFragmentManager.beginTransaction().apply {
                    supportFragmentManager.fragments.filter { it != show && it.id == R.id.content_reservation }.forEach { hide(it) }
                }.show(show).commit()
            } else {
                supportFragmentManager.beginTransaction().add(R.id.content_reservation, show, tag).show(show).commit()
            }
        }
        base = show
    }

    @Deprecated(message = "other view")
    override fun showMeetList(response: MeetingListBean) {
    }

    @Deprecated(message = "other view")
    override fun showDiningList(response: DiningListBean) {
    }

    @Deprecated(message = "other view")
    override fun cancel(position: Int) {
    }

    override fun deleteItem(position: Int) {
    }

}
