/*
 * Extends BaseView with two callbacks, one receiving a ParkBean and the other a CompanyListBean;
 * neither parameter may be null.
 */
package com.pellalio.parknail.view

import com.pellalio.parknail.base.BaseView
import com.pellalio.parknail.model.CompanyListBean
import com.pellalio.parknail.model.ParkBean

interface ParkInfoView : BaseView {
    /**
     * Park信息回调
     */
    fun showPark(response: ParkBean)

    /**
     * 树形展示园区信息
     */
    fun showList(response: CompanyListBean)
}
