/*
 * Extends BaseView with a single parameterless clear() callback that implementers must supply.
 */
package com.pellalio.parknail.view

import com.pellalio.parknail.base.BaseView

interface AdvisoryView : BaseView {
    /**
     * 清空
     */
    fun clear()
}
