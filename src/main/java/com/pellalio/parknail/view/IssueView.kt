/*
 * Extends BaseView with one parameterless publish() callback that implementers must supply.
 */
package com.pellalio.parknail.view

import com.pellalio.parknail.base.BaseView

interface IssueView : BaseView {
    /**
     * 发表
     */
    fun publish()
}
