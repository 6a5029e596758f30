/*
 * Extends BaseView with six callbacks: a DynamicListBean, item and comment removal by position,
 * praise, a comment with a DynamicBean, and a parameterless failure.
 */
package com.pellalio.parknail.view

import com.pellalio.parknail.base.BaseView
import com.pellalio.parknail.model.DynamicBean
import com.pellalio.parknail.model.DynamicListBean

/**
 * Unlike the single-position version in DynamicInfoView, removeComment here takes two indices,
 * parent first and then position.
 */
interface LifeView : BaseView {
    /**
     * 展示列表
     */
    fun showList(response: DynamicListBean)

    /**
     * 移除item
     */
    fun removeItem(position: Int)

    /**
     * 移除评论
     */
    fun removeComment(parent: Int, position: Int)

    /**
     * 点赞回调
     */
    fun praise(type: Int, position: Int)

    /**
     * 评论回调
     */
    fun comment(response: DynamicBean, position: Int)

    /**
     * 加载失败
     */
    fun loadFailure()
}
