/*
 * Shows the user's meeting or dining reservations as a paged RecyclerView list. The adapter and a
 * numeric type (2 for meetings, 1 for dining) are picked from the "type" argument. Pages of ten
 * are requested through the presenter, which reports back via showMeetList or showDiningList, and
 * the shared page counter decides whether a result replaces or extends the list. Tapping a row
 * opens ReservationStateActivity for a result, and its reply either swaps in an updated bean or
 * removes the row. Row buttons show a QR code or confirm a cancel or delete, and the presenter's
 * cancel and deleteItem callbacks then patch the row in place.
 */
package com.pellalio.parknail.ui.fragment.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.pellalio.parknail.R
import com.pellalio.parknail.adapter.DiningAdapter
import com.pellalio.parknail.adapter.ReservationMeetingAdapter
import com.pellalio.parknail.base.BaseFragment
import com.pellalio.parknail.model.DiningBean
import com.pellalio.parknail.model.DiningListBean
import com.pellalio.parknail.model.MeetingBean
import com.pellalio.parknail.model.MeetingListBean
import com.pellalio.parknail.presenter.ReservationPresenter
import com.pellalio.parknail.ui.activity.mine.QrcodeActivity
import com.pellalio.parknail.ui.activity.mine.ReservationStateActivity
import com.pellalio.parknail.utils.ConstantIntent
import com.pellalio.parknail.utils.DialogUtils
import com.pellalio.parknail.view.ReservationView

class ReservationFragment : BaseFragment<ReservationPresenter>(), ReservationView, OnItemClickListener, OnItemChildClickListener, OnLoadMoreListener {
    override fun layout_id(): Int {
        return R.layout.fragment_recycler
    }

    override fun createPresenter(): ReservationPresenter {
        return ReservationPresenter(this)
    }

    /**
     * Stays null when the argument is missing or unrecognised; every later use goes through
     * adapter?, so those calls then do nothing.
     */
    private var adapter: BaseQuickAdapter<*,*>? = null
    /**
     * Sent to the presenter with every list request; it stays -1 if initView matched neither
     * argument value.
     */
    private var type: Int = -1

    /**
     * initView must run before initListener, because the listeners are attached to the adapter
     * that initView creates. page is reset to 0 so the first response replaces the list rather
     * than appending to it.
     */
    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        initView()
        initListener()
        page = 0
        presenter.showList(0,10, type)
    }

    private fun initView() {

        requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(context,
                RecyclerView.VERTICAL, false)

        if (arguments != null) {
            // TYPE_VALUE_MEETING maps to type 2 and TYPE_VALUE_DINING to type 1; the same numbers
            // are passed as the first argument of presenter.cancel and presenter.deleteItem below.
            when (arguments!!.getInt("type", -1)) {
               ConstantIntent.TYPE_VALUE_MEETING -> {
                   adapter = ReservationMeetingAdapter()
                   type = 2
               }
               ConstantIntent.TYPE_VALUE_DINING -> {
                   adapter = DiningAdapter()
                   type = 1
               }
            }
        }

        // With an unrecognised type this assigns a null adapter, leaving the list empty.
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter =  adapter as BaseQuickAdapter<*, *>?
    }
    private fun initListener() {
        adapter?.setOnItemClickListener(this)
        adapter?.setOnItemChildClickListener(this)
        adapter?.loadMoreModule?.setOnLoadMoreListener(this)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Request code ACTIVITY_BASE_REQUEST is the one onItemClick uses to open ReservationStateActivity,
                // so only replies from that screen are handled here.
                ConstantIntent.ACTIVITY_BASE_REQUEST -> {
                    // Two reply states are handled: 201 replaces the row with the returned bean,
                    // and 502 removes the row at the returned position; any other state changes
                    // nothing.
                    val state = data?.getIntExtra("state", -1)
                    when (state) {
                        201 -> {
                            if (data?.getSerializableExtra("model_info") != null){
                                if (data?.getSerializableExtra("model_info") is MeetingBean && adapter is ReservationMeetingAdapter) {
                                    val infoReser = data?.getSerializableExtra("model_info") as MeetingBean
                                    // The row is found by meeting_id rather than by the position
                                    // sent out in onItemClick.
                                    val idT = infoReser.meeting_id
                                    (adapter as ReservationMeetingAdapter).data.forEach {
                                        if (it.meeting_id == idT) {
                                            val indext = (adapter as ReservationMeetingAdapter).data.indexOf(it)
                                            if (indext != -1){
                                                (adapter as ReservationMeetingAdapter).data[indext] = infoReser
                                                (adapter as ReservationMeetingAdapter).notifyItemChanged(indext)
                                            }
                                            // Because forEach is inline, this return leaves
                                            // onActivityResult itself, so only the first row with
                                            // a matching id is replaced.
                                            return
                                        }
                                    }
                                }else if (data?.getSerializableExtra("model_info") is DiningBean && adapter is DiningAdapter) {
                                    val infoReser = data?.getSerializableExtra("model_info") as DiningBean
                                    // Dining rows are matched by canteen_id, the same id
                                    // onItemClick sent as the "id" extra.
                                    val idT = infoReser.canteen_id
                                    (adapter as DiningAdapter).data.forEach {
                                        if (it.canteen_id == idT) {
                                            val indext = (adapter as DiningAdapter).data.indexOf(it)
                                            if (indext != -1){
                                                (adapter as DiningAdapter).data[indext] = infoReser
                                                (adapter as DiningAdapter).notifyItemChanged(indext)
                                            }
                                            return
                                        }
                                    }
                                }
                            }
                        }
                        502 -> {
                            // -1 means the reply carried no position; otherwise it is the position
                            // onItemClick put into the request.
                            if (data?.getIntExtra("position", -1) != -1) {
                                val position = data!!.getIntExtra("position", -1)
                                adapter?.data?.removeAt(position)
                                adapter?.notifyItemRemoved(position)
                            }
                        }
                    }
                }
            }
        }


    }
    /**
     * Zero-based page index: each onLoadMore increments it before the request, so the first
     * load-more asks for page 1. showMeetList and showDiningList compare it with 0.
     */
    private var page = 0
    override fun onLoadMore() {
        presenter.showList(++page, 10, type)
    }

    override fun onItemClick(
        adapterT: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
       // The position, the reservation id and the list type travel to the state screen; the
       // position comes back in a 502 reply.
       if (adapterT is DiningAdapter ) {
           startActivityForResult(Intent(context, ReservationStateActivity::class.java).putExtra("position", position)
               .putExtra("id", (adapterT.data[position] as DiningBean).canteen_id).putExtra("type", type), ConstantIntent.ACTIVITY_BASE_REQUEST)
        }else if (adapterT is ReservationMeetingAdapter) {
           startActivityForResult(Intent(context, ReservationStateActivity::class.java).putExtra("position", position)
               .putExtra("id", (adapterT.data[position] as MeetingBean).meeting_id).putExtra("type", type), ConstantIntent.ACTIVITY_BASE_REQUEST)
        }
    }

    override fun onItemChildClick(
        adapterT: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        when (view.id) {
            R.id.bar_code -> {
                if (adapterT is ReservationMeetingAdapter) {
                    // Only meeting rows open the QR screen, and their meeting_id is passed as a
                    // string.
                    startActivity(Intent(context, QrcodeActivity::class.java).putExtra("id", (adapterT as? ReservationMeetingAdapter)?.data?.get(position)?.meeting_id.toString()))
                }
            }
            R.id.tv_edit, R.id.tv_cancel -> {
                if (adapterT is  DiningAdapter){
                    // Status 2 offers deletion and status 0 offers cancellation; any other status
                    // leaves both buttons without effect. The leading 1 tells the presenter this
                    // is a dining reservation.
                    if ((adapterT.data[position] as DiningBean).status == 2) {
                        DialogUtils.getInstance().basePrompt(context, "你确定要删除预约吗？", "确定", object : DialogUtils.OnStringCall {
                            override fun onBack(cket: String) {

                                // The bean is read again from adapterT.data[position] only when
                                // the user confirms the dialog.
                                presenter.deleteItem(
                                    1,
                                    (adapterT.data[position] as DiningBean).canteen_id,
                                    position
                                )
                            }

                        }).show()
                    }else if ((adapterT.data[position] as DiningBean).status == 0){//可取消状态 未开始
                        DialogUtils.getInstance().basePrompt(context, "你确定要取消预约吗？", "确定", object : DialogUtils.OnStringCall {
                            override fun onBack(cket: String) {
                                presenter.cancel(
                                    1,
                                    (adapterT.data[position] as DiningBean).canteen_id,
                                    position
                                )
                            }

                        }).show()
                    }

                }else if (adapterT is ReservationMeetingAdapter) {
                    // Same rules as the dining branch, but passing 2 and the meeting_id.
                    if ((adapterT.data[position] as MeetingBean).status == 2) {
                        DialogUtils.getInstance().basePrompt(context, "你确定要删除预约吗？", "确定", object : DialogUtils.OnStringCall {
                            override fun onBack(cket: String) {
                                presenter.deleteItem(
                                    2,
                                    (adapterT.data[position] as MeetingBean).meeting_id,
                                    position
                                )
                            }

                        }).show()
                    }else if ((adapterT.data[position] as MeetingBean).status == 0){//可取消状态 未开始
                        DialogUtils.getInstance().basePrompt(context, "你确定要取消预约吗？", "确定", object : DialogUtils.OnStringCall {
                            override fun onBack(cket: String) {
                                presenter.cancel(
                                    2,
                                    (adapterT.data[position] as MeetingBean).meeting_id,
                                    position
                                )
                            }

                        }).show()
                    }
                }
            }
        }
    }

    override fun showMeetList(response: MeetingListBean) {
        // Ten is the page size requested in showList. A full page, such as 10 rows, keeps
        // load-more active; a short page, such as 7 rows, ends it.
        if (response.data.size == 10) {
            adapter?.loadMoreModule?.loadMoreComplete()
        } else {
            adapter?.loadMoreModule?.loadMoreEnd()
        }
        if (adapter is ReservationMeetingAdapter) {
            // On page 0 the list is replaced, so a reload drops old rows; later pages are
            // appended.
            if (page == 0) {
                (adapter as ReservationMeetingAdapter).setNewInstance(response.data)
            } else {
                (adapter as ReservationMeetingAdapter).addData(response.data)
            }
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Mirrors showMeetList for dining rows.
     */
    override fun showDiningList(response: DiningListBean) {
        if (response.data.size == 10) {
            adapter?.loadMoreModule?.loadMoreComplete()
        } else {
            adapter?.loadMoreModule?.loadMoreEnd()
        }
        if (adapter is DiningAdapter) {
            if (page == 0) {
                (adapter as DiningAdapter).setNewInstance(response.data)
            } else {
                (adapter as DiningAdapter).addData(response.data)
            }
        }
        adapter?.notifyDataSetChanged()
    }


    /**
     * Setting status 3, which is neither 0 nor 2, means the row's edit and cancel buttons no
     * longer open any prompt.
     */
    override fun cancel(position: Int) {
        if (adapter is DiningAdapter) {
            (adapter as DiningAdapter).data[position].status = 3
        }
        if (adapter is ReservationMeetingAdapter) {
            (adapter as ReservationMeetingAdapter).data[position].status = 3
        }
        adapter?.notifyDataSetChanged()
    }
    /**
     * Called with the position that was passed to presenter.deleteItem from the confirm dialog.
     */
    override fun deleteItem(position: Int) {
        adapter?.data?.removeAt(position)
        adapter?.notifyItemRemoved(position)
    }
}
