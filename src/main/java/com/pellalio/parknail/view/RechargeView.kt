/*
 * Extends BaseView with seven callbacks covering a UserBean, an EquipListBean, recharge cost,
 * payment state, bank cards and two payment responses. Three of them take nullable arguments.
 */
package com.pellalio.parknail.view

import com.pellalio.baselib.bean.UserBean
import com.pellalio.parknail.base.BaseView
import com.pellalio.parknail.model.BankCard
import com.pellalio.parknail.model.BaseArrayDataBean
import com.pellalio.parknail.model.BaseDataBean
import com.pellalio.parknail.model.EquipListBean
import com.pellalio.parknail.model.PayBean
import com.pellalio.parknail.model.PayStateBean
import com.pellalio.parknail.model.Recharge

/**
 * 充值视图
 */
interface RechargeView : BaseView {
    /**
     * 更新余额
     */
    fun updateInfo(response: UserBean)
    
    /**
     * 展示设备列表
     */
    fun showEquipList(response: EquipListBean)
    
    /**
     * 显示充值费用
     */
    fun showRechargeCost(response: BaseDataBean<Recharge>?)
    
    /**
     * Receives a PayStateBean that may be null, so implementers must handle its absence.
     */
    fun showPayState(response: PayStateBean?)

    /**
     * Has the same signature as BankView.showBankCardArray, so both views receive the same
     * nullable card-array type.
     */
    fun showBankCardArray(response: BaseArrayDataBean<BankCard>?)

    /**
     * Takes a non-null PayBean, the same type that onPayWeChat receives.
     */
    fun onAliWeChat(response: PayBean)

    /**
     * Also takes a non-null PayBean, so implementers can tell the two payment results apart only
     * by which method is called.
     */
    fun onPayWeChat(response: PayBean)
}
