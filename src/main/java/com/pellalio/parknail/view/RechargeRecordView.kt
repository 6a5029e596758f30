package com.pellalio.parknail.view

import com.pellalio.parknail.base.BaseView
import com.pellalio.parknail.model.ChargeListBean

/**
 * 充值记录
 */
interface RechargeRecordView : BaseView {
    /**
     * 展示充值记录
     */
    fun showList(response: ChargeListBean)
}
