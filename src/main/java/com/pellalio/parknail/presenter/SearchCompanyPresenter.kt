/*
 * Fetches companies grouped by initial, flattens them into section rows for a list, and lets the
 * user switch to another company. showList adds a header row for each group, followed by that
 * group's company rows. It marks the row that matches the user's current company from UserConfig.
 * It then passes the rows, the current page, that match, whether a keyword was used and the
 * company count to the view. alterCompany sends the chosen company id and stores the returned user
 * before notifying the view.
 */
package com.pellalio.parknail.presenter

import com.pellalio.baselib.bean.UserBean
import com.pellalio.baselib.common.UserConfig
import com.pellalio.baselib.util.ToastUtil
import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.LocationBean
import com.pellalio.parknail.model.PositionListBean
import com.pellalio.parknail.model.SimpleSectionEntity
import com.pellalio.parknail.view.SearchCompanyView

/**
 * 搜索企业
 */
class SearchCompanyPresenter(view: SearchCompanyView) : BasePresenter<SearchCompanyView>(view) {

    fun showList(page: Int, num: Int, keyword: String) {
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.showCompanyNameList(page, num, keyword),
                object : DataCallback<PositionListBean>() {
                    override fun onSuccess(t: PositionListBean) {
                        val userBean = UserConfig.getUserInfo()
                        var parkBen: LocationBean? = null
                        val companyId = userBean.in_company?.company_id
                        val dataList = mutableListOf<SimpleSectionEntity>()
                        // one header per initial, followed by its companies; remember the user's current company
                        t.data?.forEach {
                            dataList.add(SimpleSectionEntity(true, it.initial))
                            it.company?.let { list ->
                                list.forEach { park ->
                                    dataList.add(SimpleSectionEntity(park))
                                    // If several entries share the user's company_id, the last
                                    // one seen wins; if none match, null is passed on.
                                    if (companyId == park.company_id) parkBen = park
                                }
                            }
                        }
                        // The count covers company rows only, not headers. For example, two groups
                        // of 3 and 2 companies give 7 rows in dataList but a count of 5.
                        var count = 0
                        t.data?.forEach { count += it?.company?.size ?: 0 }
                        view.nearPark(dataList, t.current, parkBen, keyword.isNotEmpty(), count)
                    }
                })
    }

    fun alterCompany(company_id: String?) {
        // A null id returns at once, with no request and no message.
        if (company_id == null) return
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().otherHelper.AlterCompany(company_id),
                object : DataCallback<UserBean>(view.viewContext) {
                    override fun onSuccess(t: UserBean) {
                        // UserConfig is updated before the toast and view.alter, so by the time
                        // the view is called the saved user already holds the new company.
                        UserConfig.updateUserInfo(t)
                        ToastUtil.getInstance().showSuccessToast("修改成功")
                        view.alter(t)
                    }
                })
    }
}
