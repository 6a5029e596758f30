/*
 * Extends BaseView with a nearPark callback and an alter callback that receives a UserBean.
 */
package com.pellalio.parknail.view

import com.pellalio.baselib.bean.LocationBean
import com.pellalio.baselib.bean.UserBean
import com.pellalio.parknail.base.BaseView
import com.pellalio.parknail.model.SimpleSectionEntity

/**
 * nearPark mixes two LocationBean types. current is the imported baselib type, and select is the
 * model type written in full because the names clash. Both may be null.
 */
interface SearchCompanyView : BaseView {
    /**
     * 附近园区信息
     */
    fun nearPark(response: MutableList<SimpleSectionEntity>, current: LocationBean?,
                 select: com.pellalio.parknail.model.LocationBean?, search: Boolean, size: Int)

    /**
     * 切换园区成功
     */
    fun alter(response: UserBean)
}
