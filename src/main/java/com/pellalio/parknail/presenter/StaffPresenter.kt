/*
 * Requests one page of the staff list for a park and passes the parsed result straight to the
 * view.
 */
package com.pellalio.parknail.presenter

import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.StaffListBean
import com.pellalio.parknail.view.StaffView

/**
 * @描述 ${员工列表}
 */
class StaffPresenter(view: StaffView) : BasePresenter<StaffView>(view) {

    fun showList(page: Int, num: Int, park_id: Int?) {
        // Without a park id no request is sent, and the view gets no callback at all.
        if(park_id==null) return
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.showStaffList(page, num,park_id),
            object : DataCallback<StaffListBean>(if (page == 0) view.viewContext else null) {

                override fun onSuccess(response: StaffListBean) {
                    view.showList(response)
                }
            }
        )
    }
}
