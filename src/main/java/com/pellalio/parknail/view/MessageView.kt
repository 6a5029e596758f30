/*
 * Extends BaseView with five callbacks: a nullable Int state, a MessageListBean, a NoticeListBean,
 * a single DynamicBean and a parameterless clear.
 */
package com.pellalio.parknail.view

import com.pellalio.parknail.base.BaseView
import com.pellalio.parknail.model.DynamicBean
import com.pellalio.parknail.model.MessageListBean
import com.pellalio.parknail.model.NoticeListBean

/**
 * Only showEnterState accepts null, so implementers must handle a missing state there; the list
 * callbacks are declared non-null.
 */
interface MessageView : BaseView {
    /**
     * 入驻状态
     */
    fun showEnterState(response: Int?)

    /**
     * 展示系统消息列表
     */
    fun showSystemList(response: MessageListBean)

    /**
     * 展示生活消息列表
     */
    fun showLifeList(response: NoticeListBean)

    /**
     * 展示动态列表
     */
    fun showDynamic(response: DynamicBean)

    /**
     * 清空成功
     */
    fun clear()
}
