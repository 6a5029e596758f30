/*
 * Loads a company's profile, its recruitment list, its staff list and the name of its company
 * type, each through one request whose result goes to the CompanyInfoView. Only the profile load
 * reports failure, and it passes the companyInfo tag so the view knows which load failed.
 */
package com.pellalio.parknail.presenter

import com.pellalio.baselib.bean.UserBean
import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.MeetRoomBean
import com.pellalio.parknail.model.RecruitListBean
import com.pellalio.parknail.model.StaffListBean
import com.pellalio.parknail.view.CompanyInfoView

class CompanyInfoPresenter(view:CompanyInfoView) : BasePresenter<CompanyInfoView>(view){
    val companyInfo = "CompanyInfo"

    fun showCompanyInfo(company_id: Int){
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().getApiHelper().showCompanyInfo(company_id),object : DataCallback<UserBean>(){
            override fun onSuccess(response: UserBean) {
                view.showInfo(response)
            }

            override fun onErrors(e: String?) {
                super.onErrors(e)
                view.loadFailure(companyInfo)
            }
        })
    }

    //显示公司招工列表
    fun showRecruitList(page: Int,num: Int,id: Int){
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().getApiHelper().showRecruitList(page,num,id),object : DataCallback<RecruitListBean>(){
            override fun onSuccess(response: RecruitListBean) {
                view.showRecruitList(response)
            }
        })
    }

    fun showStaffList(page: Int,num: Int,companyId: Int?){
        // A null company id skips the request entirely, so the view receives no staff list.
        if(companyId == null){
            return
        }
        // Only the first page (page 0) passes the view context to the callback, and later pages
        // pass null.
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().getApiHelper().showCompanyStaffList(page,num,companyId),object : DataCallback<StaffListBean>(if(page == 0){view.viewContext}else{null}){
            override fun onSuccess(response: StaffListBean) {
                view.showStaffList(response)
            }
        })
    }

    //显示公司类别
    fun showRoom(companyType: Int?){
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().getApiHelper().showMeet(),object : DataCallback<MeetRoomBean>(){
            override fun onSuccess(response: MeetRoomBean) {
                // Looks for the company type whose id equals companyType. The return leaves
                // onSuccess from inside the inline forEach, so a match shows exactly one name and
                // skips the fallback.
                response.companyType?.forEach { bean ->
                    if(bean?.id == companyType){
                        view.showCompanyType(bean.name)
                        return
                    }
                }
                // no matching type: fall back to the first one
                if(!response.companyType.isNullOrEmpty()){
                    // An empty or null type list shows no name at all.
                    view.showCompanyType(response.companyType[0].name)
                }
            }
        })
    }
}
