/*
 * Extends BaseView with two callbacks: one receives an Int state and the other a content String.
 */
package com.pellalio.parknail.view

import com.pellalio.parknail.base.BaseView

interface EnterGuideView : BaseView {
    /**
     * 入驻状态
     */
    fun enterState(state: Int)

    /**
     * 入驻指南内容
     */
    fun enter(content: String)
}
