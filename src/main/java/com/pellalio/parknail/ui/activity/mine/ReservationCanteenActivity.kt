/*
 * Edits an existing canteen reservation whose id arrives in the "id" extra. onCreate asks the
 * presenter for the contact phone and for the option list via showRoom(1). showList loads the
 * party-size options into the adapter and only then requests the reservation details, which
 * showInfo writes into the form. Choosing a day or time sets change, so commit sends the new date
 * and slot only when the user touched them, and null for both otherwise. Both the back button and
 * editor() finish with RESULT_OK and a "state" extra of 201.
 */
package com.pellalio.parknail.ui.activity.mine

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.pellalio.baselib.util.DateUtil
import com.pellalio.baselib.util.ToastUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.adapter.MeetingAdapter
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.model.CanteenModel
import com.pellalio.parknail.model.DateLoadSelectModel
import com.pellalio.parknail.model.DiningBean
import com.pellalio.parknail.model.MeetingBean
import com.pellalio.parknail.model.MobileParkBean
import com.pellalio.parknail.model.SimpleBean
import com.pellalio.parknail.presenter.ReservationEditPresenter
import com.pellalio.parknail.utils.DialogUtils
import com.pellalio.parknail.view.ReservationEditView
import kotlinx.android.synthetic.main.activity_dining.*

/**
 *  修改餐厅预定
 */
class ReservationCanteenActivity : BaseActivity<ReservationEditPresenter>(), ReservationEditView, OnItemClickListener {
    // Holds the phone dialog last opened by btn_call.
    private var dialog: Dialog? = null
    private var adapter: MeetingAdapter? = null
    // Created lazily by either the day or the time handler, so baseTime always receives a non-null
    // model, even if no day was picked yet.
    private var load: DateLoadSelectModel? = null
    private var model: CanteenModel? = null
    // Stays -1 when the launching intent carries no "id" extra.
    private var canteenId = -1
    // Sent as "start-end" without spaces, unlike the "start - end" text shown in tv_time.
    private var time_slot = ""
    // Set by the day and time pickers and never reset, so any pick makes commit send the date and
    // slot.
    private var change = false

    override fun createPresenter() = ReservationEditPresenter(this)

    @SuppressLint("InflateParams", "SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dining)
        initView()
        initListener()
        presenter.showPhone()
        // showList in turn requests the reservation info, so the adapter has its data before
        // showInfo sets roomName and refreshes it.
        presenter.showRoom(1)
    }

    @SuppressLint("InflateParams", "SetTextI18n")
    private fun initView() {
        tv_title.text = "修改"
        adapter = MeetingAdapter()
        recycler_staff.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recycler_staff.adapter = adapter
        // Read here, before the presenter calls in onCreate, so showList already has the id when
        // it requests the reservation info.
        canteenId = intent.getIntExtra("id", canteenId)
    }

    private fun initListener() {
        back_iv.setOnClickListener(this)
        btn_call.setOnClickListener(this)
        bar_day.setOnClickListener(this)
        bar_time.setOnClickListener(this)
        btn_commit.setOnClickListener(this)
        adapter?.setOnItemClickListener(this)
    }

    @SuppressLint("NewApi")
    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.back_iv -> {
                val intent = Intent()
                intent.putExtra("state", 201)
                this.setResult(Activity.RESULT_OK, intent)
                finish()
            }
            R.id.bar_day -> {
                DialogUtils.getInstance().baseDay(this, object : DialogUtils.OnDateInfoCall {
                    override fun onDate(dateText: String, year: Int, month: Int, day: Int) {
                        // A new day clears the shown time and time_slot, so commit blocks with the
                        // time prompt until a slot is chosen again.
                        if (load == null) load = DateLoadSelectModel()
                        load?.currentYear = year
                        load?.currentMonth = month
                        load?.currentDay = day
                        tv_day.text = dateText
                        change = true
                        tv_time.text = ""
                        time_slot = ""

                    }
                }).show()
            }
            R.id.bar_time -> {
                if (load == null) load = DateLoadSelectModel()
                load?.run {
                    // Inside run, this is the DateLoadSelectModel, so the activity must be named
                    // explicitly as the context.
                    DialogUtils.getInstance().baseTime(this@ReservationCanteenActivity, this,
                            object : DialogUtils.DateCallBack {
                                override fun selectEndCall(start: String, end: String) {
                                    tv_time.text = "$start - $end"
                                    time_slot = "$start-$end"
                                    change = true
                                }

                            }).show()
                }
            }
            R.id.btn_commit -> {
                if (tv_day.text == "") {
                    ToastUtil.getInstance().showShortToast("请选择日期")
                    return
                }
                if (tv_time.text == "") {
                    ToastUtil.getInstance().showShortToast("请选择时间段")
                    return
                }
                // enable is the selected row index, with -1 meaning nothing is selected yet.
                if (adapter!!.enable == -1) {
                    ToastUtil.getInstance().showShortToast("请选择人数")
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

                // The selected row's id is sent, e.g. enable 2 sends the id of the third option.
                val id = adapter!!.data[adapter!!.enable].id
                val switch = btn_switch.isChecked
                // Maps the switch to 1 or 0, matching showInfo, which checks it whenever
                // is_private_room is not 0.
                val re = if (switch) 1 else 0
                // If only the note, contact, phone, size or switch were edited, the date and slot
                // go as null.
                if (change) {
                    presenter.applyCanteen(canteenId, tv_day.text.toString(), time_slot, id, re,
                            edt_note.text.toString(), edt_contact.text.toString(), edt_phone.text.toString())
                } else {
                    presenter.applyCanteen(canteenId, null, null, id, re,
                            edt_note.text.toString(), edt_contact.text.toString(), edt_phone.text.toString())
                }
            }
            R.id.btn_call -> {
                dialog = DialogUtils.getInstance().basePhone(this, tv_phone.text.toString())
                dialog!!.show()
            }
            R.id.tv_phone -> {
                DialogUtils.getInstance().basePhone(this, tv_phone.text.toString()).show()
            }
        }
    }


    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (adapter) {
            is MeetingAdapter -> {
                // On the first pick only the tapped row is redrawn. Otherwise both rows are
                // redrawn, e.g. enable 1 and a tap on 3 refreshes rows 1 and 3.
                if (adapter.enable == -1) {
                    adapter.enable = position
                    adapter.notifyItemChanged(position)
                } else {
                    val last = adapter.enable
                    adapter.enable = position
                    adapter.notifyItemChanged(last)
                    adapter.notifyItemChanged(position)
                }

            }
            else -> {
            }

        }

    }

    // Replaces the adapter data, then chains the request for this reservation's details.
    override fun showList(diningNum: MutableList<SimpleBean>?) {
        adapter?.setNewInstance(diningNum)
        adapter?.notifyDataSetChanged()
        presenter.showCanteenInfo(canteenId)
    }

    @Deprecated("other view", ReplaceWith("Unit"))
    override fun showList(meetRoom: MutableList<SimpleBean>?, meetNum: MutableList<SimpleBean>?) {}


    @SuppressLint("SetTextI18n")
    override fun showPhone(response: MobileParkBean) {
        tv_phone.text = response.mobile
    }

    @Deprecated("other view")
    override fun showInfo(response: MeetingBean?) {}
    // Fills the form from the loaded reservation. A null response leaves the fields as they are
    // but still refreshes the adapter. The formatted time is copied into time_slot, though it is
    // sent only if change is later set.
    override fun showInfo(response: DiningBean?) {
        response?.run {
            tv_day.text = DateUtil.getInstance().autoMonthFormat(start_time)
            tv_time.text = DateUtil.getInstance().autoFormatSimple(start_time, end_time)
            edt_note.setText(remark)
            edt_contact.setText(username)
            edt_phone.setText(mobile)
            btn_switch.isChecked = is_private_room != 0
            // roomName takes canteen_num, and the refresh below lets the adapter redraw its rows
            // with it.
            adapter!!.roomName = canteen_num
            time_slot = DateUtil.getInstance().autoFormatSimple(start_time, end_time)
        }
        adapter?.notifyDataSetChanged()
    }

    // Returns the same result as the back button, so the caller sees the same "state" value either
    // way.
    override fun editor() {
        val intent = Intent()
        intent.putExtra("state", 201)
        this.setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
