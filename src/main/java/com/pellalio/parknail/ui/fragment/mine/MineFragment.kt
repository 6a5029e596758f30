package com.pellalio.parknail.ui.fragment.mine

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.pellalio.baselib.bean.UserBean
import com.pellalio.baselib.common.UserConfig
import com.pellalio.baselib.util.GlideUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.base.BaseFragment
import com.pellalio.parknail.presenter.MinePresenter
import com.pellalio.parknail.ui.activity.mine.BankManagerActivity
import com.pellalio.parknail.ui.activity.mine.HistoryActivity
import com.pellalio.parknail.ui.activity.mine.InformationActivity
import com.pellalio.parknail.ui.activity.mine.MessageTypeActivity
import com.pellalio.parknail.ui.activity.mine.PersonalDynamicActivity
import com.pellalio.parknail.ui.activity.mine.ReservationActivity
import com.pellalio.parknail.ui.activity.mine.SettingActivity
import com.pellalio.parknail.view.MineView

/**
 * The Mine tab of personal accounts (user types 0 and 3): profile header, unread count, the
 * message lists and the personal screens. EnterpriseFragment is the company version.
 */
open class MineFragment : BaseFragment<MinePresenter>(), MineView {
    // row id -> screen it opens
    protected open val entries: Map<Int, Class<*>> = mapOf(
        R.id.tv_information to InformationActivity::class.java,
        R.id.tv_dynamic to PersonalDynamicActivity::class.java,
        R.id.tv_reservation to ReservationActivity::class.java,
        R.id.tv_history to HistoryActivity::class.java,
        R.id.tv_bank to BankManagerActivity::class.java,
        R.id.tv_setting to SettingActivity::class.java
    )

    override fun createPresenter() = MinePresenter(this)

    override fun layout_id() = R.layout.fragment_mine

    override fun initFragment(v: View, savedInstanceState: Bundle?) {
        v.findViewById<View>(R.id.tv_message).setOnClickListener(this)
        v.findViewById<View>(R.id.tv_notice).setOnClickListener(this)
        entries.keys.forEach { v.findViewById<View>(it).setOnClickListener(this) }
        updateInfo(UserConfig.getUserInfo())
    }

    // MainActivity hides and shows the tab fragments; each return to the tab reloads
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) refresh()
    }

    // and so does each return to MainActivity (from a screen opened here) while the tab is shown
    override fun onResume() {
        super.onResume()
        if (!isHidden) refresh()
    }

    private fun refresh() {
        presenter.showUserInfo()
        presenter.showNotReadCount()
    }

    override fun updateInfo(response: UserBean) {
        val v = view ?: return
        GlideUtil.showAvatar(context, response.avatar, v.findViewById(R.id.iv_avatar))
        v.findViewById<TextView>(R.id.tv_name).text = response.nickname
    }

    override fun showCount(count: String?) {
        val tv = view?.findViewById<TextView>(R.id.tv_count) ?: return
        tv.text = count
        tv.visibility = if (count.isNullOrEmpty() || count == "0") View.GONE else View.VISIBLE
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            // type 1: system messages, 2: likes and comments on the user's posts
            R.id.tv_message -> startActivity(Intent(context, MessageTypeActivity::class.java).putExtra("type", 1))
            R.id.tv_notice -> startActivity(Intent(context, MessageTypeActivity::class.java).putExtra("type", 2))
            else -> entries[view.id]?.let { startActivity(Intent(context, it)) }
        }
    }
}
