package com.pellalio.parknail.ui.fragment.mine

import android.widget.TextView

import com.pellalio.baselib.bean.UserBean
import com.pellalio.baselib.util.GlideUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.ui.activity.mine.AuthorityManagerActivity
import com.pellalio.parknail.ui.activity.mine.BankManagerActivity
import com.pellalio.parknail.ui.activity.mine.EnterpriseInfoActivity
import com.pellalio.parknail.ui.activity.mine.HistoryRecruitActivity
import com.pellalio.parknail.ui.activity.mine.InputOutputActivity
import com.pellalio.parknail.ui.activity.mine.RecordMarketActivity
import com.pellalio.parknail.ui.activity.mine.RecruitActivity
import com.pellalio.parknail.ui.activity.mine.ReservationActivity
import com.pellalio.parknail.ui.activity.mine.SettingActivity
import com.pellalio.parknail.ui.activity.service.CompanyDeviceCreateActivity

/**
 * The Mine tab of company accounts (user types other than 0 and 3): company header and the
 * company screens; messages and unread count as in MineFragment.
 */
class EnterpriseFragment : MineFragment() {
    override val entries: Map<Int, Class<*>> = mapOf(
        R.id.tv_enterprise to EnterpriseInfoActivity::class.java,
        R.id.tv_recruit to RecruitActivity::class.java,
        R.id.tv_history_recruit to HistoryRecruitActivity::class.java,
        R.id.tv_output to InputOutputActivity::class.java,
        R.id.tv_market to RecordMarketActivity::class.java,
        R.id.tv_authority to AuthorityManagerActivity::class.java,
        R.id.tv_device to CompanyDeviceCreateActivity::class.java,
        R.id.tv_reservation to ReservationActivity::class.java,
        R.id.tv_bank to BankManagerActivity::class.java,
        R.id.tv_setting to SettingActivity::class.java
    )

    override fun layout_id() = R.layout.fragment_enterprise

    // company logo and name instead of the user's avatar and nickname
    override fun updateInfo(response: UserBean) {
        val v = view ?: return
        GlideUtil.showAvatar(context, response.company?.logo, v.findViewById(R.id.iv_avatar))
        v.findViewById<TextView>(R.id.tv_name).text = response.name
    }
}
