/*
 * Extends BaseView with a parameterless update callback and one that receives a type String.
 */
package com.pellalio.parknail.view

import com.pellalio.parknail.base.BaseView

interface InformationView : BaseView {
    /**
     * 编辑回调
     */
    fun update()

    /**
     * 展示企业类型
     */
    fun showCompanyType(type: String)

}
