/*
 * Extends BaseView with four callbacks. Three receive nullable responses: a Company_v2, a
 * BaseArrayDataBean of CompanyDevice and a CompanyDeviceBean. The fourth receives a non-null List
 * of CompanyDevice.
 */
package com.pellalio.parknail.view

import com.pellalio.parknail.base.BaseView
import com.pellalio.parknail.model.BaseArrayDataBean
import com.pellalio.parknail.model.CompanyDevice
import com.pellalio.parknail.model.CompanyDeviceBean
import com.pellalio.parknail.model.Company_v2

/**
 * Implementers must treat each nullable parameter as possibly absent, and onDeviceRemoveAt
 * receives a read-only List.
 */
interface CompanyDeviceManagerView : BaseView {
    /**
     * 展示企业资产
     */
    fun showCompanyAssetsResponse(response: Company_v2?)
    
    /**
     * 展示设备列表
     */
    fun showCompanyDeviceArrayResponse(response: BaseArrayDataBean<CompanyDevice>?)
    
    /**
     * 删除
     */
    fun onDeviceRemoveAt(array: List<CompanyDevice>)
    
    /**
     * 创建成功
     */
    fun onCompanyDeviceResponse(response: CompanyDeviceBean?)

}
