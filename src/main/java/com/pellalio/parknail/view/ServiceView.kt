package com.pellalio.parknail.view

import com.pellalio.parknail.base.BaseView

/**
 * 维修申请
 */
interface ServiceView : BaseView {
}
