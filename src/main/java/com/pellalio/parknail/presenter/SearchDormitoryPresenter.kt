/*
 * Searches dormitories within the user's company and changes the user's assigned room. A
 * successful room change is written to UserConfig before the view is told.
 */
package com.pellalio.parknail.presenter

import com.pellalio.baselib.bean.UserBean
import com.pellalio.baselib.common.UserConfig
import com.pellalio.baselib.util.ToastUtil
import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.DormitoryListBean
import com.pellalio.parknail.view.SearchDormitoryView

/**
 * 搜索宿舍
 */
class SearchDormitoryPresenter(view: SearchDormitoryView) : BasePresenter<SearchDormitoryView>(view) {

    fun showList(page: Int, num: Int, company_id: Int, keyword: String) {
        // A company_id of 0 counts as no company: a toast asks the user to pick one and no request
        // is sent.
        if (company_id == 0) {
            ToastUtil.getInstance().showShortToast("未获取您所在的企业，请先选择!")
            return
        }
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.showDormitory(company_id, keyword, page, num),
                object : DataCallback<DormitoryListBean>() {
                    override fun onSuccess(t: DormitoryListBean) {
                        view.showList(t)
                    }
                })
    }

    fun alterRoom(id: Int) {
        // The returned user is saved to UserConfig, with no toast, before view.alter receives it.
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().otherHelper.AlterDormitory(id),
                object : DataCallback<UserBean>(view.viewContext) {
                    override fun onSuccess(t: UserBean) {
                        UserConfig.updateUserInfo(t)
                        view.alter(t)
                    }
                })
    }
}
