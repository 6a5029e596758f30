/*
 * Runs a booking screen: on creation it asks the presenter for a contact phone and a list of
 * options, and the presenter reports back through showPhone and showList, which fill a text view
 * and a horizontal list. The user picks a day and a time range through dialogs. The picked day's
 * year, month and day are kept in a shared DateLoadSelectModel that the time dialog later
 * receives. The list keeps one selected index in the adapter's enable field, where -1 means
 * nothing is picked. Commit checks the fields in a fixed order and then calls presenter.applyMeet,
 * and the apply callback opens the status screen and closes this one.
 */
package com.pellalio.parknail.ui.activity.home

import android.app.Dialog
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
import com.pellalio.baselib.view.SwitchButton
import com.pellalio.parknail.R
import com.pellalio.parknail.adapter.MeetingAdapter
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.model.DateLoadSelectModel
import com.pellalio.parknail.model.MobileParkBean
import com.pellalio.parknail.model.SimpleBean
import com.pellalio.parknail.presenter.DiningPresenter
import com.pellalio.parknail.utils.DialogUtils
import com.pellalio.parknail.view.DiningView

class DiningActivity : BaseActivity<DiningPresenter>(), DiningView,
    OnItemClickListener {

    override fun createPresenter(): DiningPresenter {
        return DiningPresenter(this)
    }

    /**
     * Holds the last phone dialog so onResume can close it if it is still showing when the screen
     * comes back to the front.
     */
    private var dialog: Dialog? = null
    private var adapter: MeetingAdapter? = null
    /**
     * Created lazily by either the day or the time branch. The day callback writes the picked date
     * into it, and the time dialog receives the same instance. A time picked before any day gets a
     * model whose date fields were never set here.
     */
    private var load: DateLoadSelectModel? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dining)
        // initView must run before initListener, because initListener registers the item listener
        // on the adapter that initView creates. If the adapter were still null, the safe call
        // would skip registration without any error.
        initView()
        initListener()

        presenter.showPhone()

        presenter.showRoom()


    }

    override fun onResume() {
        super.onResume()
        // Only closes a dialog that was created by the btn_call branch and is still showing.
        if (null != dialog) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }
    }
    private fun initView() {
        val title: TextView = findViewById(R.id.tv_title)
        title.text = "食堂订餐"

        adapter = MeetingAdapter()
        val recyclerView: RecyclerView = findViewById(R.id.recycler_staff)
        recyclerView.layoutManager = LinearLayoutManager(
            this@DiningActivity,
            RecyclerView.HORIZONTAL, false
        )
        recyclerView.adapter = adapter
    }

    private fun initListener() {
        // Each registered view routes its clicks to onClick through this activity.
        findViewById<ImageView>(R.id.back_iv)
            .setOnClickListener(this)
        findViewById<Button>(R.id.btn_call)
            .setOnClickListener(this)
        findViewById<LinearLayout>(R.id.bar_day)
            .setOnClickListener(this)
        findViewById<LinearLayout>(R.id.bar_time)
            .setOnClickListener(this)
        findViewById<Button>(R.id.btn_commit)
            .setOnClickListener(this)

        adapter?.setOnItemClickListener(this)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.back_iv -> {
                finish()
            }

            R.id.btn_call -> {
                // The reference is stored, unlike in the tv_phone branch, so onResume can dismiss
                // this dialog later.
                dialog = DialogUtils.getInstance()
                    .basePhone(
                        this@DiningActivity,
                        findViewById<TextView>(R.id.tv_phone).text.toString()
                    )
                dialog!!.show()
            }

            R.id.bar_day -> {
                DialogUtils.getInstance().baseDay(
                    this@DiningActivity,
                    object : DialogUtils.OnDateInfoCall {
                        override fun onDate(
                            date: String?,
                            currentyear: Int,
                            currentmonth: Int,
                            currentday: Int
                        ) {
                            // The model is reused across picks, so the time dialog always sees the
                            // latest day chosen.
                            if (load == null) {
                                load = DateLoadSelectModel()
                            }
                            load?.currentYear = currentyear
                            load?.currentMonth = currentmonth
                            load?.currentDay = currentday

                            findViewById<TextView>(R.id.tv_day).text = date
                        }
                    }).show()
            }
            R.id.bar_time -> {
                if (load == null) {
                    load = DateLoadSelectModel()
                }
                if (load != null) {
                    DialogUtils.getInstance().baseTime(
                        this@DiningActivity,
                        load,
                        object : DialogUtils.DateCallBack {
                            override fun selectEndCall(start: String?, end: String?) {
                                // This "start - end" text is exactly the time string that commit
                                // later sends.
                                findViewById<TextView>(R.id.tv_time).text = "$start - $end"
                            }

                        }
                    ).show()
                }
            }

            R.id.btn_commit -> {
                // The checks run in order, and the first empty field shows its toast and stops the
                // commit, so at most one message appears per tap.
                if (findViewById<TextView>(R.id.tv_day).text == "") {
                    ToastUtil.getInstance().showShortToast("请选择日期")
                    return
                }
                if (findViewById<TextView>(R.id.tv_time).text == "") {
                    ToastUtil.getInstance().showShortToast("请选择时间段")
                    return
                }
                // enable stays -1 until onItemClick stores a tapped position.
                if (adapter!!.enable == -1) {
                    ToastUtil.getInstance().showShortToast("请选择人数")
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


                // enable is a list position. For example, tapping the third card sets enable to 2,
                // so data[2].id is sent.
                val id = adapter!!.data[adapter!!.enable].id;
                // The switch state is sent as an integer flag: 1 when checked and 0 otherwise.
                val isJoin = if (findViewById<SwitchButton>(R.id.btn_switch).isChecked) {
                    1
                } else {
                    0
                }

                presenter.applyMeet(
                    findViewById<TextView>(R.id.tv_day).text.toString(),
                    findViewById<TextView>(R.id.tv_time).text.toString(),
                    id,
                    isJoin,
                    findViewById<EditText>(R.id.edt_note).text.toString(),
                    findViewById<EditText>(R.id.edt_contact).text.toString(),
                    findViewById<EditText>(R.id.edt_phone).text.toString()
                )
            }
            R.id.tv_phone -> {
                DialogUtils.getInstance()
                    .basePhone(this@DiningActivity, findViewById<TextView>(R.id.tv_phone).text.toString())
                    .show()
            }
        }
    }
    override fun apply(id: Int) {
        // Passes the returned id and this class's simple name to MeetingStateActivity. Finishing
        // afterwards means the back button does not return to the filled form.
        startActivity(Intent(this@DiningActivity, MeetingStateActivity::class.java)
            .putExtra("id", id)
            .putExtra("name",javaClass.simpleName))
        finish()
    }

    // Moves the single selection to the tapped item and refreshes the old and new rows
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter is MeetingAdapter) {
            if (adapter.enable == -1) {
                adapter.enable = position
                adapter.notifyItemChanged(position)
            } else {
                // For example, moving from row 1 to row 4 saves 1 in poi, so row 1 redraws
                // unselected and row 4 redraws selected, without refreshing the whole list.
                val poi = adapter.enable
                adapter.enable = position
                adapter.notifyItemChanged(poi)
                adapter.notifyItemChanged(position)
            }
        }
    }

    override fun showPhone(response: MobileParkBean) {
        // Fills the number that both phone dialogs read back as their text.
        findViewById<TextView>(R.id.tv_phone).text = response.mobile
    }

    override fun showList(diningNum: MutableList<SimpleBean>) {
        // Replaces the adapter's items with the presenter's list and then redraws every row.
        adapter!!.setNewInstance(diningNum)
        adapter!!.notifyDataSetChanged()
    }
}
