/*
 * Extends BaseView with five callbacks. Three carry an Int position, and comment also passes a
 * DynamicBean. The other two, removeItem and reportItem, carry no data.
 */
package com.pellalio.parknail.view

import com.pellalio.parknail.base.BaseView
import com.pellalio.parknail.model.DynamicBean

interface DynamicInfoView : BaseView {
    /**
     * 移除评论成功
     */
    fun removeComment(position: Int)

    /**
     * 移除item
     */
    fun removeItem()

    /**
     * 点赞回调
     */
    fun praise(type: Int, position: Int)

    /**
     * 举报回调
     */
    fun reportItem()

    /**
     * 评论回调
     */
    fun comment(response: DynamicBean, position: Int)
}
