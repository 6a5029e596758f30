/*
 * Loads meeting rooms for MeetingView and submits meeting bookings, each through one RxJava
 * subscription to the Retrofit API. A booking is checked before any request is built: the phone
 * number must pass MobileUtil.isMobileNO, otherwise only a toast is shown and nothing is sent.
 */
package com.pellalio.parknail.presenter

import com.pellalio.baselib.util.MobileUtil
import com.pellalio.baselib.util.ToastUtil
import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.MeetRoomBean
import com.pellalio.parknail.model.StateBean
import com.pellalio.parknail.view.MeetingView

class MeetingPresenter(view: MeetingView) : BasePresenter<MeetingView>(view) {
    fun showRoom() {
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.showMeet(),
                object : DataCallback<MeetRoomBean>() {
                    override fun onSuccess(response: MeetRoomBean) {
                        // Both response.meetRoom and response.meetNum come from this one request,
                        // so the view receives them together.
                        view.showList(response.meetRoom, response.meetNum)
                    }
                }
        )
    }

    /**
     * All seven arguments are forwarded to subscribeMeet in this order. Only mobile is checked
     * here, so an empty date, time_slot or username still reaches the server.
     */
    fun applyMeet(date: String, time_slot: String, meet_num_id: Int, meet_room_id: Int, remark: String, username: String, mobile: String) {
        if (MobileUtil.getInstance().isMobileNO(mobile))
            RxJavaHelper.getInstance().toSubscribe(
                    RetrofitHelper.getInstance().apiHelper.subscribeMeet(
                            date,
                            time_slot,
                            meet_num_id,
                            meet_room_id,
                            remark,
                            username,
                            mobile),
                    object : DataCallback<StateBean>(view.viewContext) {
                        override fun onSuccess(response: StateBean) {
                            // The success toast is shown before view.apply receives response.data.
                            // Both run only inside onSuccess.
                            ToastUtil.getInstance().showSuccessToast("提交成功!")
                            view.apply(response.data)
                        }
                    }
            )
        else ToastUtil.getInstance().showShortToast("请输入正确的联系电话")
    }
}
