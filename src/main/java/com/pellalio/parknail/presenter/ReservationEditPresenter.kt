/*
 * Loads and edits existing meeting-room and canteen reservations. Each method starts one request
 * through RxJavaHelper and passes the result to the view. The two apply methods check the contact
 * mobile number locally and stop with a toast before sending anything if it is invalid. showRoom
 * and showPhone build their DataCallback without the view context, while the other methods pass
 * it.
 */
package com.pellalio.parknail.presenter

import com.pellalio.baselib.base.BaseBean
import com.pellalio.baselib.util.MobileUtil
import com.pellalio.baselib.util.ToastUtil
import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.DiningBean
import com.pellalio.parknail.model.MeetRoomBean
import com.pellalio.parknail.model.MeetingBean
import com.pellalio.parknail.model.MobileParkBean
import com.pellalio.parknail.view.ReservationEditView

class ReservationEditPresenter : BasePresenter<ReservationEditView> {

    constructor(view: ReservationEditView) : super(view)

    /**
     * One endpoint serves both kinds of reservation. Type 2 gets the meeting rooms and meeting
     * sizes, and any other type gets only the canteen sizes.
     */
    fun showRoom(type: Int) {
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.showMeet(), object : DataCallback<MeetRoomBean>() {
            override fun onSuccess(response: MeetRoomBean) {
                if (type == 2) view.showList(response.meetRoom, response.meetNum) else view.showList(response.canteenNum)
            }
        })
    }

    fun showMeetingInfo(id: Int) {
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.showMeetInfo(id), object : DataCallback<MeetingBean>(view.getViewContext()) {
            override fun onSuccess(response: MeetingBean?) {
                // The response may be null, and it is passed to the view unchanged.
                view.showInfo(response)
            }
        })
    }

    fun showCanteenInfo(id: Int) {
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.showCanteenInfo(id), object : DataCallback<DiningBean>(view.getViewContext()) {
            override fun onSuccess(response: DiningBean?) {
                view.showInfo(response)
            }
        })
    }

    /**
     * Validates only the mobile number. All other fields, including a null date or time slot, go
     * to the server as given.
     */
    fun applyMeet(meet_Id: Int, date: String?, time_slot: String?, meet_num_id: Int, meet_room_id: Int, remark: String, username: String, mobile: String) {
        if (!MobileUtil.getInstance().isMobileNO(mobile)) {
            ToastUtil.getInstance().showShortToast("请输入正确的联系电话")
            return
        }
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.editMeet(meet_Id, date, time_slot, meet_num_id, meet_room_id, remark, username, mobile), object : DataCallback<BaseBean>(view.getViewContext()) {
            override fun onSuccess(response: BaseBean?) {
                ToastUtil.getInstance().showSuccessToast("修改成功!")
                // The view is notified only after the success toast, and only when the server
                // accepts the edit.
                view.editor()
            }
        })
    }

    /**
     * Matches applyMeet in its order of steps, but every parameter is nullable and is passed
     * through to editCanteen unchanged.
     */
    fun applyCanteen(canteen_id: Int?, date: String?, time_slot: String?, canteen_num_id: Int?, is_private_room: Int?, remark: String?, username: String?, mobile: String?) {
        if (!MobileUtil.getInstance().isMobileNO(mobile)) {
            ToastUtil.getInstance().showShortToast("请输入正确的联系电话")
            return
        }
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.editCanteen(canteen_id, date, time_slot, canteen_num_id, is_private_room, remark, username, mobile), object : DataCallback<BaseBean>(view.getViewContext()) {
            override fun onSuccess(response: BaseBean?) {
                ToastUtil.getInstance().showSuccessToast("提交成功!")
                view.editor()
            }
        })
    }

    /**
     * Loads the dining contact phone and gives the whole bean to the view.
     */
    fun showPhone() {
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.showDiningPhone(), object : DataCallback<MobileParkBean>() {
            override fun onSuccess(response: MobileParkBean) {
                view.showPhone(response)
            }
        })
    }

}
