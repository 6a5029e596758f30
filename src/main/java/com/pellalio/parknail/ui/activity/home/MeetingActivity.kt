/*
 * Collects a meeting booking: a date and a time range from dialogs, a head count and a room from
 * two horizontal lists, then a note, contact and phone from text fields. On start the presenter is
 * asked for the list options and fills both adapters through showList. The commit button checks
 * the required fields and passes the values, including the ids of the selected list rows, to
 * presenter.applyMeet. When the presenter calls apply, MeetingStateActivity opens and this screen
 * finishes.
 */
package com.pellalio.parknail.ui.activity.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.pellalio.baselib.util.ToastUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.adapter.MeetingAdapter
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.model.DateLoadSelectModel
import com.pellalio.parknail.model.SimpleBean
import com.pellalio.parknail.presenter.MeetingPresenter
import com.pellalio.parknail.utils.DialogUtils
import com.pellalio.parknail.view.MeetingView
import java.util.Locale

/**
 * 会议信息申请 Activity
 */
class MeetingActivity : BaseActivity<MeetingPresenter>(), MeetingView, OnItemClickListener {
    override fun createPresenter(): MeetingPresenter = MeetingPresenter(this)

    /**
     * Both adapters keep the selected row index in enable, with -1 meaning nothing is picked.
     * onItemClick writes it and the commit checks read it.
     */
    private var staffAdapter: MeetingAdapter? = null        // 会议人数数据
    private var roomAdapter: MeetingAdapter? = null       // 会议室数据
    /**
     * Created on the first date pick or the first time-bar tap. It carries the picked year, month
     * and day into the time dialog.
     */
    private var load: DateLoadSelectModel? = null
    /**
     * Sent as "start-end" with no spaces, while tv_time shows "start - end". It stays empty until
     * a range is chosen.
     */
    private var time_slot = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meeting)
        initView()
        initListener()
        // Requests the room and head-count options, which arrive later through showList.
        presenter.showRoom()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "会议预约"

        staffAdapter = MeetingAdapter()
        findViewById<RecyclerView>(R.id.recycler_staff).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recycler_staff).adapter = staffAdapter

        roomAdapter = MeetingAdapter()
        findViewById<RecyclerView>(R.id.recycler_room).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recycler_room).adapter = roomAdapter
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.back_iv).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.bar_day).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.bar_time).setOnClickListener(this)
        findViewById<Button>(R.id.btn_commit).setOnClickListener(this)
        // Both lists share this activity as click listener. onItemClick acts on whichever adapter
        // sent the click.
        staffAdapter?.setOnItemClickListener(this)
        roomAdapter?.setOnItemClickListener(this)
    }

    override fun onClick(p0: View) {
        super.onClick(p0)
        when (p0.id) {
            R.id.back_iv -> finish()

            R.id.bar_day -> {    // 会议日期
               // The callback stores the date parts in load and shows dateStr in tv_day. That text
               // is later sent as the meeting date.
               DialogUtils.getInstance().baseDay(this, object: DialogUtils.OnDateInfoCall{
                   override fun onDate(dateStr: String?, year: Int, month: Int, day: Int) {
                       if (load == null)
                           load = DateLoadSelectModel()
                       load?.currentYear = year
                       load?.currentMonth = month
                       load?.currentDay = day
                       findViewById<TextView>(R.id.tv_day).text = dateStr
                   }
               }).show()
            }

            R.id.bar_time -> {   // 会议时间段
                // load is created here when no date has been picked yet, so the time dialog always
                // receives a model.
                if (load == null)
                    load = DateLoadSelectModel()
                load?.let {
                    DialogUtils.getInstance().baseTime(this, it, object : DialogUtils.DateCallBack {
                        override fun selectEndCall(start: String, end: String) {
                            findViewById<TextView>(R.id.tv_time).text = String.format(Locale.CHINA, "%s - %s", start, end)
                            time_slot = "$start-$end"
                        }
                    }).show()
                }
            }

            R.id.btn_commit -> {  // 申请会议
                // Checks run in this order: date, time, head count, room, contact, phone. The
                // first one that fails shows a toast and stops the submission. The note field is
                // optional.
                if (findViewById<TextView>(R.id.tv_day).text == "") {
                    ToastUtil.getInstance().showShortToast("请选择会议日期")
                    return
                }
                if (findViewById<TextView>(R.id.tv_time).text == "") {
                    ToastUtil.getInstance().showShortToast("请选择会议时间段")
                    return
                }
                // The !! holds because initView creates both adapters in onCreate, before any
                // click can arrive.
                if (staffAdapter!!.enable == -1) {
                    ToastUtil.getInstance().showShortToast("请选择会议人数")
                    return
                }
                if (roomAdapter!!.enable == -1) {
                    ToastUtil.getInstance().showShortToast("请选择会议室")
                    return
                }
                if (findViewById<EditText>(R.id.edt_contact).text.toString() == "") {
                    ToastUtil.getInstance().showShortToast("请输入联系人")
                    return
                }
                if (findViewById<EditText>(R.id.edt_phone).text.toString() == "") {
                    ToastUtil.getInstance().showShortToast("请输入联系电话")
                    return
                }

                // 会议日期，会议时间段， 会议人数，会议室编号，注意事项，联系人，联系电话
                presenter.applyMeet(
                    findViewById<TextView>(R.id.tv_day).text.toString(),
                    time_slot,
                    staffAdapter!!.data[staffAdapter!!.enable].id,
                    roomAdapter!!.data[roomAdapter!!.enable].id,
                    findViewById<EditText>(R.id.edt_note).text.toString(),
                    findViewById<EditText>(R.id.edt_contact).text.toString(),
                    findViewById<EditText>(R.id.edt_phone).text.toString()
                )
            }
        }
    }

    /**
     * Called after the application is made. status is forwarded as the "id" extra with this
     * class's simple name as "name", and finish() takes the form off the back stack.
     */
    override fun apply(status: Int) {
        startActivity(Intent(this@MeetingActivity, MeetingStateActivity::class.java).putExtra("id", status).putExtra("name", javaClass.simpleName))
        finish()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (adapter) {
            is MeetingAdapter -> {
                // Example: with enable at 2, tapping row 5 sets last to 2 and enable to 5, then
                // redraws rows 2 and 5 so the old highlight clears. Tapping the selected row only
                // redraws that row.
                if (adapter.enable == -1) {    // 未有选中 直接选中
                    adapter.enable = position
                    adapter.notifyItemChanged(position)
                } else {                       // 已有选中 先取消原选中
                    val last = adapter.enable
                    adapter.enable = position
                    adapter.notifyItemChanged(last)
                    adapter.notifyItemChanged(position)
                }
            }
        }
    }

    /**
     * roomList goes to roomAdapter and numberList to staffAdapter, so the parameter order is the
     * reverse of the field order.
     */
    override fun showList(roomList: MutableList<SimpleBean>, numberList: MutableList<SimpleBean>) {
        staffAdapter?.setNewInstance(numberList)
        roomAdapter?.setNewInstance(roomList)
        staffAdapter?.notifyDataSetChanged()
        roomAdapter?.notifyDataSetChanged()
    }
}
