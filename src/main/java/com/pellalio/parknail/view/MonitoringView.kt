/*
 * Extends BaseView with one callback that receives a nullable BaseArrayDataBean of Monitor, so
 * implementers must handle null.
 */
package com.pellalio.parknail.view

import com.pellalio.parknail.base.BaseView
import com.pellalio.parknail.model.BaseArrayDataBean
import com.pellalio.parknail.model.Monitor

interface MonitoringView : BaseView {
    
    /**
     * 展示企业监控
     */
    fun onMonitoringResponse(response: BaseArrayDataBean<Monitor>?)
}
