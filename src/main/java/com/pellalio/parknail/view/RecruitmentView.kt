package com.pellalio.parknail.view

import com.pellalio.parknail.base.BaseView
import com.pellalio.parknail.model.RecruitListBean

/**
 * 招聘管理
 */
interface RecruitmentView : BaseView {
    /**
     * 展示招聘列表
     */
    fun showList(response: RecruitListBean)

    /**
     * 加载失败
     */
    fun loadFailure()
}
