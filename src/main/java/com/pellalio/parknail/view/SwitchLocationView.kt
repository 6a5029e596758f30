/*
 * Shares the nearPark signature of SearchCompanyView, but its alter callback takes an Int park_id
 * instead of a UserBean.
 */
package com.pellalio.parknail.view

import com.pellalio.baselib.bean.LocationBean
import com.pellalio.parknail.base.BaseView
import com.pellalio.parknail.model.SimpleSectionEntity

/**
 * The model LocationBean is written in full because the baselib one is imported under the same
 * name; both location parameters may be null.
 */
interface SwitchLocationView : BaseView {
    /**
     * 附近园区信息
     */
    fun nearPark(response: MutableList<SimpleSectionEntity>, current: LocationBean?,
                 select: com.pellalio.parknail.model.LocationBean?, search: Boolean, size: Int)

    /**
     * 切换园区成功
     */
    fun alter(park_id: Int)
}
