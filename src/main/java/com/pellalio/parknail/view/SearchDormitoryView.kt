/*
 * Extends BaseView with one callback for a DormitoryListBean and an alter callback that receives a
 * UserBean.
 */
package com.pellalio.parknail.view

import com.pellalio.baselib.bean.UserBean
import com.pellalio.parknail.base.BaseView
import com.pellalio.parknail.model.DormitoryListBean

interface SearchDormitoryView : BaseView {
    /**
     * 展示列表
     */
    fun showList(response: DormitoryListBean)

    /**
     * 绑定回调
     */
    fun alter(response:UserBean)
}
