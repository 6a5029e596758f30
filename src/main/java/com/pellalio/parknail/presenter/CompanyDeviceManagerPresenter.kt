/*
 * Supports a device-management screen with paged company device lists (10 per page), a company's
 * asset summary and batch relocation of selected devices. Each method sends one request through
 * the shared helpers and passes the returned bean to the view. Null or empty input makes the
 * removal and summary calls return without sending a request.
 */
package com.pellalio.parknail.presenter

import com.pellalio.baselib.base.BaseBean
import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.BaseArrayDataBean
import com.pellalio.parknail.model.CompanyDevice
import com.pellalio.parknail.model.CompanyDeviceBean
import com.pellalio.parknail.model.Company_v2
import com.pellalio.parknail.view.CompanyDeviceManagerView

class CompanyDeviceManagerPresenter(view: CompanyDeviceManagerView) : BasePresenter<CompanyDeviceManagerView>(view) {
    fun onCompanyDeviceArray(page: Int){
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().otherHelper.onGetCompanyDeviceArray(page,10),object : DataCallback<CompanyDeviceBean>(){
            override fun onSuccess(response: CompanyDeviceBean?) {
                view?.onCompanyDeviceResponse(response)
            }
        })
    }

    //设备搬迁入驻
    fun onRemoveDevice(array: List<CompanyDevice>?){
        if(array.isNullOrEmpty()){
            return
        }
        // comma-separated ids of all devices that have one
        val buffer = StringBuilder()
        // Devices with a null or empty id are skipped, so fewer ids can be sent than devices
        // given.
        array.forEach {
            if(!it?.id.isNullOrEmpty()){
                buffer.append(it?.id)
                buffer.append(',')
            }
        }
        // Removes the trailing comma, so the ids "a" and "b" become "a,b," and then "a,b". If no
        // device had an id, the string stays empty and the request is still sent with it.
        if(buffer.isNotEmpty()&&buffer.last()==','){
            buffer.deleteCharAt(buffer.length-1)
        }
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().otherHelper.onCompanyDeviceRemoveAt(buffer.toString()),object : DataCallback<BaseBean>(view?.viewContext){
            override fun onSuccess(response: BaseBean?) {
                // The view gets the whole input list, including any skipped devices that had no
                // id.
                view?.onDeviceRemoveAt(array)
            }
        })
    }

    //查询当前公司下的设备数量等
    fun showCompanyTop(id: String?){
        if(id.isNullOrEmpty()){
            return
        }
        // The !! cannot throw here, because the null case already returned above.
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().otherHelper.showCompanyAssets(id!!),object : DataCallback<Company_v2>(){
            override fun onSuccess(response: Company_v2?) {
                view?.showCompanyAssetsResponse(response)
            }
        })
    }

    fun showCompanyDevice(comp_id: String?,page: Int){
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().otherHelper.showCompanyDeviceArray(comp_id,page,10),object : DataCallback<BaseArrayDataBean<CompanyDevice>>(){
            override fun onSuccess(response: BaseArrayDataBean<CompanyDevice>?) {
                view?.showCompanyDeviceArrayResponse(response)
            }
        })
    }
}
