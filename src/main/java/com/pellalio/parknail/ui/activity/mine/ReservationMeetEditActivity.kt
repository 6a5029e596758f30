/*
 * Edits an existing meeting reservation: the screen loads the choice lists, then the saved
 * booking, lets the user change it, and submits it through the presenter. onCreate asks the
 * presenter for the lists. The showList callback fills both adapters and only then asks for the
 * meeting's details, so showInfo always finds the adapters populated. Commit checks every field,
 * then sends applyMeet. The presenter answers through editor(), which returns state 201 to the
 * caller and closes the screen, as the back button also does.
 */
package com.pellalio.parknail.ui.activity.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.pellalio.baselib.util.DateUtil
import com.pellalio.baselib.util.ToastUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.adapter.MeetingAdapter
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.model.DateLoadSelectModel
import com.pellalio.parknail.model.DiningBean
import com.pellalio.parknail.model.MeetingBean
import com.pellalio.parknail.model.MobileParkBean
import com.pellalio.parknail.model.SimpleBean
import com.pellalio.parknail.presenter.ReservationEditPresenter
import com.pellalio.parknail.utils.DialogUtils
import com.pellalio.parknail.view.ReservationEditView
import kotlinx.android.synthetic.main.activity_meeting.*

class ReservationMeetEditActivity :
    BaseActivity<ReservationEditPresenter>(),
    ReservationEditView,
    OnItemClickListener {

    override fun createPresenter(): ReservationEditPresenter {
        return ReservationEditPresenter(this)
    }

    // Holds the room choices; its enable field is the selected position, and -1 means nothing is
    // chosen yet.
    private var roomAdapter: MeetingAdapter? = null

    // Holds the attendee-count choices and uses enable the same way as roomAdapter.
    private var staffAdapter: MeetingAdapter? = null

    // Created on the first tap of the time bar, and the same instance is passed to every later
    // time dialog.
    private var load: DateLoadSelectModel? = null
    // Stays -1 when the starting intent carries no "id" extra.
    private var meetId = -1

    // Set only by the date or time dialogs; loading the saved booking leaves it false, so an
    // untouched date and time are sent as null.
    private var change = false

    // Slot text in "start-end" form without spaces, sent to applyMeet when change is true.
    private var time_slot = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_meeting)

        initView()
        initListener()

        // The meeting details are not requested here; showList asks for them after the lists
        // arrive.
        presenter.showRoom(2)
    }

    private fun initView() {
        tv_title.text = "编辑"

        btn_commit.text = "确认修改"

        staffAdapter = MeetingAdapter()
        recycler_staff.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recycler_staff.adapter = staffAdapter

        roomAdapter = MeetingAdapter()
        recycler_room.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recycler_room.adapter = roomAdapter

        meetId = intent.getIntExtra("id", meetId)
    }

    private fun initListener() {

        back_iv.setOnClickListener(this)
        bar_day.setOnClickListener(this)
        bar_time.setOnClickListener(this)
        btn_commit.setOnClickListener(this)

        // Both lists share this activity's onItemClick, which tells them apart by the adapter it
        // receives.
        staffAdapter!!.setOnItemClickListener(this)
        roomAdapter!!.setOnItemClickListener(this)
    }

    override fun onClick(view: View) {
        super.onClick(view)

        when (view.id) {
            R.id.back_iv -> {
                val intent = Intent()
                intent.putExtra("state", 201)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            R.id.bar_day -> {
                DialogUtils.getInstance()
                    .baseDay(this, object :
                        DialogUtils.OnDateInfoCall {
                        override fun onDate(
                            time: String?,
                            year: Int,
                            month: Int,
                            day: Int
                        ) {
                            // A new day clears the shown slot and time_slot, so commit then
                            // refuses until a time is picked again.
                            tv_day.text = time
                            change = true
                            tv_time.text = ""

                            time_slot = ""
                        }
                    })
                    .show()
            }
            R.id.bar_time -> {
                if (load == null) {
                    load = DateLoadSelectModel()
                }

                load?.run {
                    DialogUtils.getInstance().baseTime(this@ReservationMeetEditActivity,
                        this,
                        object : DialogUtils.DateCallBack {
                            // For start "09:00" and end "10:30", the label shows "09:00 - 10:30"
                            // and time_slot becomes "09:00-10:30".
                            override fun selectEndCall(start: String?, end: String?) {
                                tv_time.text = "$start - $end"
                                time_slot = "$start-$end"
                                change = true
                            }
                        })
                        .show()
                }
            }
            // Checks run in screen order and stop at the first gap with a toast, so only one
            // message shows per tap.
            R.id.btn_commit -> {
                if (tv_day.text == "") {
                    ToastUtil.getInstance().showShortToast("请选择会议日期")
                    return
                }
                if (tv_time.text == "") {
                    ToastUtil.getInstance().showShortToast("请选择会议时间段")
                    return
                }

                // enable -1 means no attendee count was tapped and none was marked by showInfo.
                if (staffAdapter!!.enable == -1) {
                    ToastUtil.getInstance().showShortToast("请选择会议人数")
                    return
                }

                if (roomAdapter!!.enable == -1) {
                    ToastUtil.getInstance().showShortToast("请选择会议室")
                    return
                }

                if (edt_contact.text.toString() == "") {
                    ToastUtil.getInstance().showShortToast("请输入联系人")
                    return
                }

                if (edt_phone.text.toString() == "") {
                    ToastUtil.getInstance().showShortToast("请输入联系电话")
                    return
                }

                // Both calls send the same attendee and room ids, read from each adapter's data at
                // its enable position; only the date and slot differ.
                if (change) {
                    presenter.applyMeet(
                        meetId,
                        tv_day.text.toString(),
                        time_slot,
                        staffAdapter!!.data[staffAdapter!!.enable].id,
                        roomAdapter!!.data[roomAdapter!!.enable].id,
                        edt_note.text.toString(),
                        edt_contact.text.toString(),
                        edt_phone.text.toString()
                    )
                } else {
                    presenter.applyMeet(
                        meetId,
                        null,
                        null,
                        staffAdapter!!.data[staffAdapter!!.enable].id,
                        roomAdapter!!.data[roomAdapter!!.enable].id,
                        edt_note.text.toString(),
                        edt_contact.text.toString(),
                        edt_phone.text.toString()
                    )
                }
            }
            else -> {
            }
        }
    }

    @Deprecated("other view", ReplaceWith("Unit"))
    override fun showList(
        diningNum: MutableList<SimpleBean>?
    ) {
    }

    // Loading the lists first and then requesting the meeting keeps the saved values from arriving
    // before there is anything to match them against.
    override fun showList(
        meetRoom: MutableList<SimpleBean>?,
        meetNum: MutableList<SimpleBean>?
    ) {

        staffAdapter?.setNewInstance(meetNum)
        roomAdapter?.setNewInstance(meetRoom)

        staffAdapter?.notifyDataSetChanged()
        roomAdapter?.notifyDataSetChanged()

        presenter.showMeetingInfo(meetId)
    }

    // A null response leaves the screen empty but still refreshes both lists.
    override fun showInfo(response: MeetingBean?) {

        response?.run {
            // The day and slot are shown from start_time and end_time without setting change, so
            // saving unchanged values sends null for both.
            tv_day.text = DateUtil.getInstance().autoMonthFormat(this.start_time)
            tv_time.text = DateUtil.getInstance().autoFormatSimple(this.start_time, this.end_time)
            edt_note.setText(this.remark)
            edt_contact.setText(this.username)
            edt_phone.setText(this.mobile)

            // The saved count and room are handed to the adapters through roomName; enable is not
            // touched here.
            staffAdapter!!.roomName = this.meeting_num
            roomAdapter!!.roomName = this.meeting_room

            // Filled from the same formatter as the label, so time_slot matches what the user sees
            // until a dialog replaces it.
            time_slot = DateUtil.getInstance().autoFormatSimple(this.start_time, this.end_time)
        }

        staffAdapter?.notifyDataSetChanged()

        roomAdapter?.notifyDataSetChanged()

    }

    @Deprecated("other view")
    override fun showInfo(response: DiningBean?) {
    }

    // Called by the presenter after applyMeet; it returns the same result as the back button.
    override fun editor() {
        val intent = Intent()
        intent.putExtra("state", 201)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    // Keeps a single selection per list by moving enable and redrawing only the affected rows.
    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        if (adapter is MeetingAdapter) {
            // With no prior selection, only the tapped row needs a redraw.
            if (adapter.enable == -1) {
                adapter.enable = position

                adapter.notifyItemChanged(position)
            } else {
                // The old row is redrawn to clear its mark. Tapping the already selected row
                // redraws it twice and leaves it selected.
                val p = adapter.enable
                adapter.enable = position

                adapter.notifyItemChanged(p)

                adapter.notifyItemChanged(position)
            }
        }
    }

    @Deprecated("other view", ReplaceWith("Unit"))
    override fun showPhone(response: MobileParkBean) {
    }
}
