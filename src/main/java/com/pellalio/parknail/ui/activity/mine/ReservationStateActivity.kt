/*
 * Shows the details of one reservation, either a meeting or a dining booking, and lets the user
 * edit, cancel or delete it. onCreate reads the id, type and list position from the launching
 * intent, then asks the presenter for the item; the two showInfo overloads render whichever bean
 * comes back. The loaded bean is kept in model and returned to the caller when the user leaves
 * through the back icon or after a delete, so the result reflects the latest status. Cancel and
 * delete first show a confirmation dialog and then go to the presenter, with cancel and deleteItem
 * as the view callbacks for those actions.
 */
package com.pellalio.parknail.ui.activity.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.pellalio.baselib.base.BaseBean
import com.pellalio.baselib.util.DateUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.model.DiningBean
import com.pellalio.parknail.model.MeetingBean
import com.pellalio.parknail.presenter.ReservationStatePresenter
import com.pellalio.parknail.utils.ConstantIntent
import com.pellalio.parknail.utils.DialogUtils
import com.pellalio.parknail.view.ReservationStateView

class ReservationStateActivity : BaseActivity<ReservationStatePresenter>(), ReservationStateView {

    /**
     * Holds whichever bean the last showInfo received. It stays null until data arrives, so any
     * result sent before then carries no model.
     */
    private var model: BaseBean? = null
    /**
     * These -1 defaults remain whenever the launching intent lacks the matching extra.
     */
    private var id = -1
    private var type = -1
    private var position = -1

    override fun createPresenter(): ReservationStatePresenter { return ReservationStatePresenter(this)}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reservation_state)
        initView()
        initListener()
        // Must run after initView, because type and id are read from the intent there. Called
        // earlier, it would request type -1 and id -1.
        presenter.showItemInfo(type,id)
    }

    private fun initView(){
        // Made visible before any data arrives; showInfo later shows or hides it according to the
        // status.
        findViewById<LinearLayout>(R.id.bar_un_overdue).visibility = View.VISIBLE
        id = intent.getIntExtra("id", id)
        type = intent.getIntExtra("type", type)
        position = intent.getIntExtra("position", position)
    }

    private fun initListener(){
        findViewById<ImageView>(R.id.back_iv).setOnClickListener(this)
        findViewById<Button>(R.id.btn_edit).setOnClickListener(this)
        findViewById<Button>(R.id.btn_cancel).setOnClickListener(this)
        findViewById<Button>(R.id.btn_delete).setOnClickListener(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // request code used when opening the edit screens
                ConstantIntent.ACTIVITY_BASE_REQUEST -> {
                    data?.let {
                        val state = it.getIntExtra("state", 0)
                        // Only a result with state 201 from an edit screen reloads the same type
                        // and id; any other result leaves the screen unchanged.
                        if (state == 201){
                            presenter.showItemInfo(type,id)
                        }
                    }
                }
            }
        }
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when(view.id){
            R.id.btn_edit -> {
                // Type 1 opens the canteen editor and type 2 the meeting editor; any other type
                // makes the edit button do nothing.
                when(type){
                    1 -> {
                        startActivityForResult(Intent(this,ReservationCanteenActivity::class.java)
                                .putExtra("id",id), ConstantIntent.ACTIVITY_BASE_REQUEST)
                    }
                    2 -> {
                        startActivityForResult(Intent(this,ReservationMeetEditActivity::class.java)
                                .putExtra("id",id), ConstantIntent.ACTIVITY_BASE_REQUEST)
                    }
                }
            }
            R.id.btn_cancel -> {
                // The presenter call runs only inside the dialog callback, that is, after the user
                // confirms.
                DialogUtils.getInstance().basePrompt(this,"你确定要取消预约吗？","确定",
                        object : DialogUtils.OnStringCall {
                            override fun onBack(str: String?) {
                                presenter.cancel(type,id)
                            }
                        }).show()
            }
            R.id.btn_delete -> {
                DialogUtils.getInstance().basePrompt(this,"你确定要删除预约吗？","确定",
                        object : DialogUtils.OnStringCall {
                            override fun onBack(str: String?) {
                                presenter.deleteItem(type,id)
                            }
                        }).show()
            }
            R.id.back_iv -> {
                // Returns state 201 together with the current model, which is null if loading
                // never finished. These are the same keys this screen reads back from its own edit
                // screens.
                val myIntent = Intent()
                myIntent.putExtra("state", 201)
                myIntent.putExtra("model_info", model)
                setResult(Activity.RESULT_OK, myIntent)
                finish()
            }
        }
    }

    override fun showInfo(response: MeetingBean) {
        model = response
        // The action bar appears only for status 0, and the delete button only for statuses 2 and
        // 3. Any other status, including 1, hides both and takes the else label.
        findViewById<TextView>(R.id.tv_state).text = when(response.status){
            0 -> {
                findViewById<LinearLayout>(R.id.bar_un_overdue).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_delete).visibility = View.GONE
                "未开始"
            }
            2 -> {
                findViewById<LinearLayout>(R.id.bar_un_overdue).visibility = View.GONE
                findViewById<Button>(R.id.btn_delete).visibility = View.VISIBLE
                "已结束"
            }
            3 -> {
                findViewById<LinearLayout>(R.id.bar_un_overdue).visibility = View.GONE
                findViewById<Button>(R.id.btn_delete).visibility = View.VISIBLE
                "已取消"
            }
            else -> {
                findViewById<LinearLayout>(R.id.bar_un_overdue).visibility = View.GONE
                findViewById<Button>(R.id.btn_delete).visibility = View.GONE
                "进行中"
            }
        }

        // Meeting reservations show the room row, while the dining overload hides it.
        findViewById<LinearLayout>(R.id.bar_address).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_address).text = response.meeting_room
        findViewById<TextView>(R.id.tv_time).text = DateUtil.getInstance().autoFormat(response.start_time,response.end_time)
        findViewById<TextView>(R.id.tv_num).text = response.meeting_num
        findViewById<TextView>(R.id.tv_note).text = response.remark
        findViewById<TextView>(R.id.tv_contact).text = response.username
        findViewById<TextView>(R.id.tv_phone).text = response.mobile
    }

    /**
     * Uses the same status mapping as the meeting overload. It differs only in hiding the address
     * row and taking the count from canteen_num.
     */
    override fun showInfo(response: DiningBean) {
        model = response
        findViewById<TextView>(R.id.tv_state).text = when(response.status){
            0 -> {
                findViewById<LinearLayout>(R.id.bar_un_overdue).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_delete).visibility = View.GONE
                "未开始"
            }
            2 -> {
                findViewById<LinearLayout>(R.id.bar_un_overdue).visibility = View.GONE
                findViewById<Button>(R.id.btn_delete).visibility = View.VISIBLE
                "已结束"
            }
            3 -> {
                findViewById<LinearLayout>(R.id.bar_un_overdue).visibility = View.GONE
                findViewById<Button>(R.id.btn_delete).visibility = View.VISIBLE
                "已取消"
            }
            else -> {
                findViewById<LinearLayout>(R.id.bar_un_overdue).visibility = View.GONE
                findViewById<Button>(R.id.btn_delete).visibility = View.GONE
                "进行中"
            }
        }

        findViewById<LinearLayout>(R.id.bar_address).visibility = View.GONE
        findViewById<TextView>(R.id.tv_time).text = DateUtil.getInstance().autoFormat(response.start_time,response.end_time)
        findViewById<TextView>(R.id.tv_num).text = response.canteen_num
        findViewById<TextView>(R.id.tv_note).text = response.remark
        findViewById<TextView>(R.id.tv_contact).text = response.username
        findViewById<TextView>(R.id.tv_phone).text = response.mobile
    }

    /**
     * Updates the loaded bean locally instead of reloading it. Setting status 3 and re-rendering
     * hides the action bar and shows delete. Nothing happens if model is still null.
     */
    override fun cancel() {
        model?.let {
            when(it){
                is DiningBean ->{
                    it.status = 3
                    showInfo(it)
                }
                is MeetingBean ->{
                    it.status = 3
                    showInfo(it)
                }
            }
        }
    }

    override fun deleteItem() {
        val myIntent = Intent()
        myIntent.putExtra("state", 502)
        // Uses the id stored in the bean rather than the id from the intent, and falls back to -1
        // if no bean was loaded.
        val id = when(model){
            is DiningBean -> (model as DiningBean).canteen_id
            is MeetingBean -> (model as MeetingBean).meeting_id
            else -> -1
        }
        myIntent.putExtra("id", id)
        // Echoes the list position received at launch, or -1 if none was passed.
        myIntent.putExtra("position", position)
        setResult(Activity.RESULT_OK, myIntent)
        finish()
    }
}
