/*
 * Extends BaseView with three callbacks: one for a BaseArrayDataBean of BankCard, one for an Int
 * position and one for a Boolean result.
 */
package com.pellalio.parknail.view

import com.pellalio.parknail.base.BaseView
import com.pellalio.parknail.model.BankCard
import com.pellalio.parknail.model.BaseArrayDataBean

/**
 * Only showBankCardArray accepts null, so implementers must handle a missing response there.
 */
interface BankView : BaseView {
    
    /**
     * 展示银行卡列表
     */
    fun showBankCardArray(response: BaseArrayDataBean<BankCard>?)
    
    /**
     * 解除绑定
     */
    fun unBind(position: Int)
    
    /**
     * 添加银行卡结果
     */
    fun onCreateBankResult(result: Boolean)
}
