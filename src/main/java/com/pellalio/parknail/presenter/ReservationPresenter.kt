/*
 * Routes reservation list, cancel and delete actions to the meeting or canteen endpoints by a type
 * code, where 2 selects meetings and any other code selects canteen. Each request goes through
 * RxJavaHelper. Its DataCallback hands a successful result back to ReservationView. For cancel and
 * delete it also passes the list position back, so the view can act on that row. Nothing is kept
 * between calls.
 */
package com.pellalio.parknail.presenter

import com.pellalio.baselib.base.BaseBean
import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.DiningListBean
import com.pellalio.parknail.model.MeetingListBean
import com.pellalio.parknail.view.ReservationView

/**
 * 预定结果
 */
class ReservationPresenter(view: ReservationView) : BasePresenter<ReservationView>(view) {

    // type: 2 = meeting, otherwise canteen
    fun showList(page: Int, num: Int, type: Int) {
        // A type of -1 sends no request at all. A type of 2 loads meetings, and every other value,
        // such as 0 or 1, falls through to the canteen list.
        when (type) {
            -1 -> return
            2 -> showMeetList(page, num)
            else -> showDiningList(page, num)
        }
    }

    /**
     * Any type other than 2 cancels a canteen reservation. The position is never sent to the
     * server; it only comes back to view.cancel after success.
     */
    fun cancel(type: Int, id: Int, position: Int) {
        if (type == 2) cancelMeeting(id, position) else cancelCanteen(id, position)
    }

    /**
     * Same split as cancel: type 2 deletes a meeting and anything else deletes a canteen entry.
     * The position reaches view.deleteItem only after success.
     */
    fun deleteItem(type: Int, id: Int, position: Int) {
        if (type == 2) deleteMeet(id, position) else deleteCanteen(id, position)
    }

    private fun showMeetList(page: Int, num: Int) {
        // The trailing 2 passed to the API matches the meeting type code. The callback gets the
        // view context only when page is 0, and null for every later page.
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.showMeetList(page, num, 2),
                object : DataCallback<MeetingListBean>(if (page == 0) view.viewContext else null) {
                    override fun onSuccess(t: MeetingListBean) {
                        view.showMeetList(t)
                    }
                })
    }

    private fun showDiningList(page: Int, num: Int) {
        // Works like the meeting list, but passes type code 1 for canteen, and again gives the
        // view context only for page 0.
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.showDiningList(page, num, 1),
                object : DataCallback<DiningListBean>(if (page == 0) view.viewContext else null) {
                    override fun onSuccess(t: DiningListBean) {
                        view.showDiningList(t)
                    }
                })
    }


    private fun cancelMeeting(id: Int, position: Int) {
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.cancelMeeting(2, id),
                object : DataCallback<BaseBean>(view.viewContext) {
                    override fun onSuccess(t: BaseBean) {
                        view.cancel(position)
                    }
                })
    }

    private fun cancelCanteen(id: Int, position: Int) {
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.cancelCanteen(1, id),
                object : DataCallback<BaseBean>(view.viewContext) {
                    override fun onSuccess(t: BaseBean) {
                        view.cancel(position)
                    }
                })
    }

    private fun deleteMeet(id: Int, position: Int) {
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.deleteMeet(id),
                object : DataCallback<BaseBean>(view.viewContext) {
                    override fun onSuccess(t: BaseBean) {
                        view.deleteItem(position)
                    }
                })
    }

    private fun deleteCanteen(id: Int, position: Int) {
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.deleteCanteen(id),
                object : DataCallback<BaseBean>(view.viewContext) {
                    override fun onSuccess(t: BaseBean) {
                        view.deleteItem(position)
                    }
                })
    }
}
