/*
 * Extends BaseView with two callbacks. Both take values that may be null: a BaseArrayDataBean of
 * Guest and a url String.
 */
package com.pellalio.parknail.view

import com.pellalio.parknail.base.BaseView
import com.pellalio.parknail.model.BaseArrayDataBean
import com.pellalio.parknail.model.Guest

/**
 * Implementers must handle both a null response and a null url.
 */
interface GuestManagerView : BaseView {
    
    /**
     * 展示访客列表
     */
    fun onGuestResponse(response: BaseArrayDataBean<Guest>?)
    
    /**
     * 访客邀请链接
     */
    fun onLoadCreateGuestLinkUrl(url: String?)

}
