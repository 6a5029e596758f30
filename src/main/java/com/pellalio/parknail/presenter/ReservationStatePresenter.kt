/*
 * Loads, cancels or deletes one meeting or canteen reservation by id, choosing the endpoint from a
 * type code where 2 means meeting and 1 means canteen. Each call goes through RxJavaHelper with
 * the view context. On success the callback notifies ReservationStateView without a position,
 * since only a single item is involved. Nothing is stored between calls.
 */
package com.pellalio.parknail.presenter

import com.pellalio.baselib.base.BaseBean
import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.DiningBean
import com.pellalio.parknail.model.MeetingBean
import com.pellalio.parknail.view.ReservationStateView

/**
 * 预定状态
 */
class ReservationStatePresenter(view: ReservationStateView) : BasePresenter<ReservationStateView>(view) {

    // type: 2 = meeting, 1 = canteen
    fun showItemInfo(type: Int, id: Int) {
        // Unlike ReservationPresenter, any type other than 1 or 2 is silently ignored here. The
        // same rule holds for cancel and deleteItem.
        if (type == 2) showMeetingInfo(id) else if (type == 1) showCanteenInfo(id)
    }

    fun cancel(type: Int, id: Int) {
        if (type == 2) cancelMeeting(id) else if (type == 1) cancelCanteen(id)
    }

    fun deleteItem(type: Int, id: Int) {
        if (type == 2) deleteMeet(id) else if (type == 1) deleteCanteen(id)
    }

    private fun showMeetingInfo(id: Int) {
        // Both info loads end in view.showInfo, once with a MeetingBean and once with a
        // DiningBean, so the view accepts either type.
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.showMeetInfo(id),
                object : DataCallback<MeetingBean>(view.viewContext) {
                    override fun onSuccess(t: MeetingBean) {
                        view.showInfo(t)
                    }
                })
    }

    private fun showCanteenInfo(id: Int) {
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.showCanteenInfo(id),
                object : DataCallback<DiningBean>(view.viewContext) {
                    override fun onSuccess(t: DiningBean) {
                        view.showInfo(t)
                    }
                })
    }

    private fun cancelMeeting(id: Int) {
        // The 2 here and the 1 in cancelCanteen repeat the type codes for the cancel endpoints.
        // The delete endpoints take only the id.
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.cancelMeeting(2, id),
                object : DataCallback<BaseBean>(view.viewContext) {
                    override fun onSuccess(t: BaseBean) {
                        view.cancel()
                    }
                })
    }

    private fun cancelCanteen(id: Int) {
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.cancelCanteen(1, id),
                object : DataCallback<BaseBean>(view.viewContext) {
                    override fun onSuccess(t: BaseBean) {
                        view.cancel()
                    }
                })
    }

    private fun deleteMeet(id: Int) {
        // On success the view is told only that the delete finished; the id is not passed back.
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.deleteMeet(id),
                object : DataCallback<BaseBean>(view.viewContext) {
                    override fun onSuccess(t: BaseBean) {
                        view.deleteItem()
                    }
                })
    }

    private fun deleteCanteen(id: Int) {
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.deleteCanteen(id),
                object : DataCallback<BaseBean>(view.viewContext) {
                    override fun onSuccess(t: BaseBean) {
                        view.deleteItem()
                    }
                })
    }
}
