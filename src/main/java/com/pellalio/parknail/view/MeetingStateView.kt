package com.pellalio.parknail.view

import com.pellalio.parknail.base.BaseView

/**
 * 开始服务
 */
interface MeetingStateView : BaseView {
}
