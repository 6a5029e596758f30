/*
 * Shows the details of one recommendation item and lets its owner change it. The item arrives
 * either as a whole RecommendBean in the launching Intent or as an id that MarketInfoPresenter
 * loads; both paths end in showInfo, which fills the views. Buttons call the presenter to cancel
 * or delete, or open MarketEditActivity to reapply. The presenter reports back through cancel,
 * delete and onError, which update the shared model and idChange fields. On leaving, the screen
 * can return a state code (201, 233 or 502) with the list position so the caller can update its
 * data.
 */
package com.pellalio.parknail.ui.activity.service

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pellalio.baselib.common.UserConfig
import com.pellalio.baselib.util.DateUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.adapter.MarketInfoAdapter
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.model.RecommendBean
import com.pellalio.parknail.presenter.MarketInfoPresenter
import com.pellalio.parknail.utils.ConstantIntent
import com.pellalio.parknail.utils.DialogUtils
import com.pellalio.parknail.view.MarketInfoView

import java.io.Serializable

/**
 * The presenter talks to this screen through MarketInfoView, and every one of its callbacks ends
 * by either redrawing the views or finishing the activity.
 */
class MarketInfoActivity : BaseActivity<MarketInfoPresenter>(), MarketInfoView {

    /**
     * Created in initView before any data arrives, then filled with the item's images each time
     * showInfo runs.
     */
    var adapter: MarketInfoAdapter? = null
    /**
     * Stays null until the Intent supplies an item or the presenter's showInfo arrives. The
     * cancel, delete and edit actions all read its id or status through `!!`.
     */
    private var model: RecommendBean? = null
    /**
     * Keeps -1 when the screen is opened by id or the Intent has no "position", and that -1 is
     * what gets sent back in results.
     */
    private var position = -1//条目在集合的哪个位置
    /**
     * Only cancel() sets this. It decides whether leaving the screen sends state 201 with the
     * updated model.
     */
    private var idChange = false//id与之前是否改变

    override fun createPresenter(): MarketInfoPresenter {
        return MarketInfoPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_market_info)
        initView()
        initListener()

        // A full item in "model_info" wins and is shown without a network call. Otherwise a
        // nonzero "id" asks the presenter to load it. With neither, the screen closes at once, and
        // an id of 0 counts as missing.
        if (intent.getSerializableExtra("model_info") != null && intent.getSerializableExtra("model_info") is RecommendBean) {
            model = intent.getSerializableExtra("model_info") as RecommendBean?
            position = intent.getIntExtra("position", position)
            showInfo(model!!)
        } else if (intent.getIntExtra("id", 0) != 0) {
            presenter!!.showInfo(intent.getIntExtra("id", 0))
        } else {
            finish()
        }
    }

    private fun initView() {
        (findViewById<View>(R.id.tv_title) as TextView).text = "详情"
        adapter = MarketInfoAdapter()
        (findViewById<View>(R.id.recycler) as RecyclerView).layoutManager = object : LinearLayoutManager(this@MarketInfoActivity, RecyclerView.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        (findViewById<View>(R.id.recycler) as RecyclerView).adapter = adapter
    }

    private fun initListener() {
        (findViewById<View>(R.id.back_iv) as ImageView).setOnClickListener(this)
        (findViewById<View>(R.id.tv_delete) as TextView).setOnClickListener(this)
        (findViewById<View>(R.id.btn_state) as Button).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.back_iv -> {
                // Same logic as onBackPressed, so the toolbar back icon and the system back key
                // return the same result. Change both together.
                if (idChange) {
                    val intent = Intent()
                    intent.putExtra("state", 201)//推介有修改
                    intent.putExtra("position", position)
                    intent.putExtra("model_info", model)
                    setResult(Activity.RESULT_OK, intent)
                }
                finish()
            }
            // The dialog's callback ignores its result string and only starts the presenter's
            // delete for the current model id.
            R.id.tv_delete -> DialogUtils
                    .getInstance().basePrompt(this,
                            "你确定要删除推介吗？", "确定",
                            object : DialogUtils.OnStringCall {
                                override fun onBack(result: String) {
                                    presenter!!.deleteItem(model!!.id)
                                }
                            }).show()
            // A null model or any status other than 1 to 4 makes this button do nothing.
            R.id.btn_state -> when (model?.status) {
                1, 2 ->
                    //取消申请
                    presenter!!.cancel(model!!.id)
                // Statuses 3 and 4 open the editor; its reply arrives in onActivityResult under
                // the same request code ACTIVITY_BASE_REQUEST.
                3, 4 ->
                    //申请推介+重新申请
                    startActivityForResult(Intent(this, MarketEditActivity::class.java)
                            .putExtra("model_info", model), ConstantIntent.ACTIVITY_BASE_REQUEST)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the editor launched from btn_state is handled. Cancelled results and other request
        // codes are left to super.
        if (resultCode == Activity.RESULT_OK && requestCode == ConstantIntent.ACTIVITY_BASE_REQUEST) {
            val state = data?.getIntExtra("state", -1)
            when (state) {
                // State 233 from the editor is passed on unchanged to this screen's caller, and
                // the screen closes. Any other state, or a missing one (-1), keeps the screen open
                // with its old data.
                233 -> {
                    val intent = Intent()
                    intent.putExtra("state", 233)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
    }

    /**
     * Overrides the default back action so that a cancelled item's new status goes back to the
     * caller before finishing.
     */
    override fun onBackPressed() {
        if (idChange) {
            val intent = Intent()
            intent.putExtra("state", 201)
            intent.putExtra("position", position)
            intent.putExtra("model_info", model)
            setResult(Activity.RESULT_OK, intent)
        }
        finish()
    }

    /**
     * Any presenter failure closes the screen without setting a result, so the caller gets no OK
     * data.
     */
    override fun onError() {
        finish()
    }

    /**
     * Called from onCreate with the Intent's item, by the presenter after loading by id, and by
     * cancel() after a local status change. Each call replaces model and redraws every
     * status-dependent view.
     */
    override fun showInfo(response: RecommendBean) {
        (findViewById<View>(R.id.tv_content) as TextView).text = response.title
        if (adapter != null)
            adapter!!.setNewInstance(response.images)
        model = response
        // The status bar and its actions appear only when the item's user_id matches the logged-in
        // user. Anyone else sees just the title and images.
        if (response.user_id == UserConfig.getUserInfo().user_id) {
            //是我自己的文章
            (findViewById<View>(R.id.bar_state) as LinearLayout).visibility = View.VISIBLE
            //显示底部信息
            (findViewById<View>(R.id.tv_create) as TextView).text = DateUtil
                    .getInstance().autoMonthFormat(response.created_at)
            (findViewById<View>(R.id.tv_start) as TextView).text = DateUtil
                    .getInstance().autoMonthFormat(response.start_time)
            (findViewById<View>(R.id.tv_banner) as TextView).text = if (response.is_banner == 1) "是" else "否"
            // Each status sets its own mix of sections. For example, status 3 shows bar_failure
            // with the remark text, and only status 4 makes tv_delete visible, so deleting becomes
            // possible only after the item reaches status 4. Unknown statuses hide the whole bar.
            when (response.status) {
                1 -> {
                    (findViewById<View>(R.id.bar_underway) as LinearLayout).visibility = View.VISIBLE
                    (findViewById<View>(R.id.bar_start) as LinearLayout).visibility = View.VISIBLE
                    (findViewById<View>(R.id.bar_cancel) as LinearLayout).visibility = View.GONE
                    (findViewById<View>(R.id.bar_failure) as LinearLayout).visibility = View.GONE
                    (findViewById<View>(R.id.bar_states) as LinearLayout).visibility = View.VISIBLE
                    (findViewById<View>(R.id.tv_delete) as TextView).visibility = View.INVISIBLE
                    //设置状态文字
                    (findViewById<View>(R.id.tv_state) as TextView).text = "不想推介了?"
                    (findViewById<View>(R.id.btn_state) as Button).text = "取消申请"
                }
                2 -> {
                    (findViewById<View>(R.id.bar_underway) as LinearLayout).visibility = View.VISIBLE
                    (findViewById<View>(R.id.bar_start) as LinearLayout).visibility = View.GONE
                    (findViewById<View>(R.id.bar_cancel) as LinearLayout).visibility = View.GONE
                    (findViewById<View>(R.id.bar_failure) as LinearLayout).visibility = View.GONE
                    (findViewById<View>(R.id.bar_states) as LinearLayout).visibility = View.VISIBLE
                    (findViewById<View>(R.id.tv_delete) as TextView).visibility = View.INVISIBLE
                    //设置状态文字
                    (findViewById<View>(R.id.tv_state) as TextView).text = "审核中"
                    (findViewById<View>(R.id.btn_state) as Button).text = "取消申请"
                }
                3 -> {
                    (findViewById<View>(R.id.bar_underway) as LinearLayout).visibility = View.VISIBLE
                    (findViewById<View>(R.id.bar_start) as LinearLayout).visibility = View.GONE
                    (findViewById<View>(R.id.bar_cancel) as LinearLayout).visibility = View.GONE
                    (findViewById<View>(R.id.bar_failure) as LinearLayout).visibility = View.VISIBLE
                    (findViewById<View>(R.id.bar_states) as LinearLayout).visibility = View.VISIBLE
                    (findViewById<View>(R.id.tv_remark) as TextView).text = response.remark
                    (findViewById<View>(R.id.tv_delete) as TextView).visibility = View.INVISIBLE
                    //设置状态文字
                    (findViewById<View>(R.id.tv_state) as TextView).text = "审核失败"
                    (findViewById<View>(R.id.btn_state) as Button).text = "重新申请"
                }
                4 -> {
                    (findViewById<View>(R.id.bar_underway) as LinearLayout).visibility = View.GONE
                    (findViewById<View>(R.id.bar_cancel) as LinearLayout).visibility = View.VISIBLE
                    (findViewById<View>(R.id.bar_failure) as LinearLayout).visibility = View.GONE
                    (findViewById<View>(R.id.bar_states) as LinearLayout).visibility = View.VISIBLE
                    (findViewById<View>(R.id.tv_delete) as TextView).visibility = View.VISIBLE
                    //设置状态文字
                    (findViewById<View>(R.id.tv_state) as TextView).text = "需要推介了?"
                    (findViewById<View>(R.id.btn_state) as Button).text = "申请推介"
                }
                else -> (findViewById<View>(R.id.bar_state) as LinearLayout).visibility = View.GONE
            }
        } else {
            (findViewById<View>(R.id.bar_state) as LinearLayout).visibility = View.GONE
        }
    }

    /**
     * After the presenter confirms the cancel, the status is set to 4 locally instead of
     * reloading. The redraw then offers the apply and delete actions, and idChange makes leaving
     * the screen return 201 with this changed model.
     */
    override fun cancel() {
        idChange = true
        model!!.status = 4
        showInfo(model!!)
    }

    /**
     * Returns 502 and the position but no model, then closes. This bypasses the idChange result,
     * so only the deletion is reported.
     */
    override fun delete() {
        val intent = Intent()
        intent.putExtra("state", 502)//帖子删除
        intent.putExtra("position", position)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
