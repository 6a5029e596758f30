/*
 * Extends BaseView with one edit callback that receives a non-null UserBean.
 */
package com.pellalio.parknail.view

import com.pellalio.baselib.bean.UserBean
import com.pellalio.parknail.base.BaseView

interface EnterpriseEditView : BaseView {
    /**
     * 编辑企业回调
     */
    fun edit(response:UserBean)
}
