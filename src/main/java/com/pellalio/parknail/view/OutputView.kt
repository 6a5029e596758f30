/*
 * Extends BaseView with one callback that pairs an Int year with a CompanyOutputBean that may be
 * null.
 */
package com.pellalio.parknail.view

import com.pellalio.parknail.base.BaseView
import com.pellalio.parknail.model.CompanyOutputBean

interface OutputView : BaseView {
    
    /**
     * 展示产值统计
     */
    fun showCompanyOutputResponse(year: Int, response: CompanyOutputBean?)
}
