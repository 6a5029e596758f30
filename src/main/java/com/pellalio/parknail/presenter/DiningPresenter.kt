/*
 * Loads the canteen contact phone and the list of canteen rooms, and submits canteen bookings,
 * handing each successful response to the DiningView. Every request goes through
 * RxJavaHelper.toSubscribe with a DataCallback, and only onSuccess is overridden, so failures are
 * left to DataCallback's own handling. applyMeet checks the mobile number before it sends
 * anything.
 */
package com.pellalio.parknail.presenter

import com.pellalio.baselib.util.MobileUtil
import com.pellalio.baselib.util.ToastUtil
import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.MeetRoomBean
import com.pellalio.parknail.model.MobileParkBean
import com.pellalio.parknail.model.StateBean
import com.pellalio.parknail.view.DiningView

class DiningPresenter(view: DiningView) :BasePresenter<DiningView>(view) {

    fun showPhone() {
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.showDiningPhone(),object :DataCallback<MobileParkBean>(){
            override fun onSuccess(response: MobileParkBean) {
                view.showPhone(response)
            }
        })
    }

    fun showRoom() {
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.showMeet(),object :DataCallback<MeetRoomBean>(){
            override fun onSuccess(response: MeetRoomBean) {
                // Only the canteenNum part of the response reaches the view; the rest of
                // MeetRoomBean is dropped.
                view.showList(response.canteenNum)
            }
        })
    }

    fun applyMeet(date:String,time_slot:String,canteen_num_id: Int,is_private_room:Int,remark:String,username:String,mobile:String) {
        // An invalid number sends no request at all and only shows a toast, so the view's apply is
        // never called.
        if (MobileUtil.getInstance().isMobileNO(mobile)) {
            // Unlike showPhone and showRoom, this callback is built with the view's context.
            RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.subscribeCanteen(date, time_slot, canteen_num_id, is_private_room, remark, username, mobile), object : DataCallback<StateBean>(view.viewContext) {
                override fun onSuccess(response: StateBean) {
                    ToastUtil.getInstance().showSuccessToast("提交成功!")
                    // The success toast is shown before the view gets response.data.
                    view.apply(response.data)
                }
            })
        }else{
            ToastUtil.getInstance().showShortToast("请输入正确的联系电话")
        }
    }
}
