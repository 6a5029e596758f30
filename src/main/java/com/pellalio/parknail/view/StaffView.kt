/*
 * Extends BaseView with one callback that receives a non-null StaffListBean.
 */
package com.pellalio.parknail.view

import com.pellalio.parknail.base.BaseView
import com.pellalio.parknail.model.StaffListBean

interface StaffView : BaseView {
    /**
     * 展示列表
     */
    fun showList(response:StaffListBean)
}
