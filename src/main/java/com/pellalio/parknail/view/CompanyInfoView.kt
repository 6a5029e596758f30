/*
 * Extends BaseView with five callbacks. They deliver a UserBean, a RecruitListBean, a
 * StaffListBean, a type String and a failure String.
 */
package com.pellalio.parknail.view

import com.pellalio.baselib.bean.UserBean
import com.pellalio.parknail.base.BaseView
import com.pellalio.parknail.model.RecruitListBean
import com.pellalio.parknail.model.StaffListBean

/**
 * None of these parameters is nullable, so implementers need no null checks for them.
 */
interface CompanyInfoView : BaseView {
    /**
     * 展示企业信息
     */
    fun showInfo(response: UserBean)

    /**
     * 展示招聘列表
     */
    fun showRecruitList(response: RecruitListBean)

    /**
     * 展示人员架构列表
     */
    fun showStaffList(response: StaffListBean)

    /**
     * 展示入驻类型
     */
    fun showCompanyType(type: String)

    /**
     * 加载失败
     */
    fun loadFailure(call: String)
}
