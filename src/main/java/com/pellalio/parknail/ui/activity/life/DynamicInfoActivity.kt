/*
 * Shows one life-feed post and its comments, and lets the user praise, comment, reply, report or
 * delete through DynamicInfoPresenter. onCreate reads the post and its list position from the
 * intent, builds the views and listeners, then fills the screen from the post. Taps call presenter
 * methods, and the DynamicInfoView callbacks (praise, comment, removeComment, removeItem,
 * reportItem) update the held model and the views. Leaving by back returns state 201 with the
 * possibly changed model and its position. Deleting the post returns state 502 with only the
 * position.
 */
package com.pellalio.parknail.ui.activity.life

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.pellalio.baselib.common.UserConfig
import com.pellalio.baselib.util.DateUtil
import com.pellalio.baselib.util.GlideUtil
import com.pellalio.baselib.util.ToastUtil
import com.pellalio.baselib.view.GridViewScroll
import com.pellalio.parknail.R
import com.pellalio.parknail.adapter.ChatAdapter
import com.pellalio.parknail.adapter.PhotoAdapter
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.model.DynamicBean
import com.pellalio.parknail.presenter.DynamicInfoPresenter
import com.pellalio.parknail.utils.DialogUtils
import com.pellalio.parknail.utils.NoDoubleClickUtils
import com.pellalio.parknail.view.DynamicInfoView
import java.io.Serializable

/**
 * The activity is both the view the presenter reports results to and the listener for taps on
 * child views inside comment rows.
 */
class DynamicInfoActivity : BaseActivity<DynamicInfoPresenter>(), DynamicInfoView, OnItemChildClickListener {

    /**
     * 动态信息
     */
    private var model: DynamicBean? = null
    /**
     * This is the post's index in the calling list. -1 means no index was passed, and initData
     * then finishes the activity. The index is sent back in every result and passed to the
     * presenter calls.
     */
    private var position = -1
    /**
     * It is created in initView with the current position, so initView must run after initData has
     * read the extras.
     */
    private var adapter: ChatAdapter? = null
    private var gridAdapter: PhotoAdapter? = null


    override fun createPresenter(): DynamicInfoPresenter {
        // The presenter gets this activity as its DynamicInfoView, so its results come back
        // through the override methods below.
        return DynamicInfoPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dynamic_info)
        initData()
        initView()
        initListener()
        // finish() inside initData does not stop onCreate, so views and listeners are still built.
        // Filling is skipped only when no model was read.
        model?.let { notifyDataSetChanged(it) }
    }


    /*
     * 初始化数据，获取当前动态及位置
     * */
    private fun initData() {
        // A missing extra ends the activity early. The return keeps the code below from reading
        // the extra again.
        if (intent.getSerializableExtra("model_info") == null) {
            finish()
            return
        }
        // An extra of any other type leaves model null, so the check below finishes the activity.
        if (intent.getSerializableExtra("model_info") is DynamicBean) {
            model = intent.getSerializableExtra("model_info") as DynamicBean
        }
        // The current field value is the default here, so an absent "position" extra keeps -1.
        position = intent.getIntExtra("position", position)
        // When the model is set but the position is -1, finish() is called but onCreate still
        // fills the views.
        if (model == null || position == -1) {
            finish()
        }
    }


    /**
     * 初始化View
     */
    private fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "详情"
        /*
        * GridView
        * */
        gridAdapter = PhotoAdapter()
        this.findViewById<GridViewScroll>(R.id.bar_group_photo).setNeed(true)
        this.findViewById<GridViewScroll>(R.id.bar_group_photo).numColumns = 3  //每行个数
        this.findViewById<GridViewScroll>(R.id.bar_group_photo).adapter = gridAdapter
        /*
        * 评论 adapter
        * */
        adapter = ChatAdapter(position)
        // This layout manager reports that it can never scroll vertically, so the comment list
        // does not scroll on its own.
        findViewById<RecyclerView>(R.id.recycler_chat).layoutManager = object : LinearLayoutManager(this , LinearLayoutManager.VERTICAL , false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        findViewById<RecyclerView>(R.id.recycler_chat).adapter = adapter

    }

    /**
     * 数据适配
     * @param item 动态消息
     */
    private fun notifyDataSetChanged(item: DynamicBean) {
        /*
         * 头像
         * */
        if (item.user?.avatar != null && item.user!!.avatar.isNotEmpty()) {
            GlideUtil.showAvatar(this, item.user!!.avatar, findViewById(R.id.iv_photo))
        } else {
            findViewById<ImageView>(R.id.iv_photo).setImageResource(R.mipmap.icon_avatar)
        }

        /*
         * 昵称
         * */
        var name = ""
        // The first non-null, non-empty name wins: nickname, then name, then username. For
        // example, nickname "" and name "Ann" gives "Ann". If all three are empty or null, the
        // label is blank.
        when {
            item.user?.nickname!= null && "" != item.user?.nickname -> {
                name = item.user!!.nickname
            }
            item.user?.name != null && "" != item.user?.name -> {
                name = item.user!!.name
            }
            item.user?.username != null && "" != item.user?.username -> {
                name = item.user!!.username
            }
        }
        findViewById<TextView>(R.id.tv_username).text = name

        /*
        * 时间
        * */
        findViewById<TextView>(R.id.tv_time).text = DateUtil.getInstance().stampTimeAgo(item.created_at)
        /*
        * 文本
        * */
        findViewById<TextView>(R.id.tv_content).text = item.content

        /*
        * 点赞数量
        * */
        findViewById<TextView>(R.id.tv_praise).text = item.praise_num.toString()

        /*
        * 删除按钮显示
        * 必须为自己的动态才有权限删除
        * */
        findViewById<TextView>(R.id.tv_delete).visibility = if(item.user?.user_id == UserConfig.getUserInfo().user_id) View.VISIBLE else View.INVISIBLE
        /*
        * 举报按钮显示
        * 必须为别人的动态才有权限举报
        * */
        findViewById<ImageView>(R.id.iv_more).visibility = if(item.user?.user_id != UserConfig.getUserInfo().user_id) View.VISIBLE else View.INVISIBLE

        // Any non-zero is_praise marks the bar as selected. onClick reads this state to choose
        // between praising and un-praising.
        findViewById<LinearLayout>(R.id.bar_praise).isSelected = item.is_praise != 0

        /*
        * 图片区域
        * */
        if (item.images == null || item.images.size == 0) {
            /*
            * 无图
            * */
            findViewById<GridViewScroll>(R.id.bar_group_photo).visibility = View.GONE
        } else {
            findViewById<GridViewScroll>(R.id.bar_group_photo).visibility = View.VISIBLE
            // The grid's photo list is replaced with the post's images before the refresh.
            gridAdapter?.photoList = item.images
            gridAdapter?.notifyDataSetChanged()
        }
        /*
        * 评论区域
        * */
        if (item.lifeComments == null || item.lifeComments.size == 0) {
            // An empty or null comment list hides the list. The adapter keeps whatever data it had
            // before.
            findViewById<RecyclerView>(R.id.recycler_chat).visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.recycler_chat).visibility = View.VISIBLE
            // setNewInstance swaps the adapter's data for this post's comments. removeComment
            // later edits that same data list.
            adapter?.setNewInstance(item.lifeComments)
            adapter?.notifyDataSetChanged()
        }
    }


    /**
     * 初始化监听
     */
    private fun initListener() {
        // All five views share this activity as their click listener, and onClick dispatches on
        // the view id.
        findViewById<ImageView>(R.id.back_iv).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_more).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_delete).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.bar_praise).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_comment).setOnClickListener(this)
        /*
         * Adapter 回调
         * */
        adapter?.setOnItemChildClickListener(this)
    }

    override fun onClick(view: View) {
        // The base class handling runs first, before this activity's own cases.
        super.onClick(view)
        when (view.id) {
            R.id.back_iv -> {
                val intent = Intent()
                // This builds the same result as onBackPressed, so the caller gets the edited
                // model whichever way the user leaves.
                intent.putExtra("state", 201)
                intent.putExtra("model_info", model as Serializable?)
                intent.putExtra("position", position)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            /*
            * 点赞
            * */
            R.id.bar_praise -> {

                // Taps that NoDoubleClickUtils treats as repeats are dropped, so one quick double
                // tap does not send two praise requests.
                if (!NoDoubleClickUtils.isDoubleClick()) {

                    // Selected means already praised, so 0 is sent to cancel; otherwise 1 is sent
                    // to praise. The screen only changes when the praise callback runs.
                    if (view.isSelected) {
                        /*
                         * 取消 点赞
                         * */
                        presenter.fromPraise(model!!.life_id, 0, position)
                    } else {
                        /*
                         * 点赞
                         * */
                        presenter.fromPraise(model!!.life_id, 1, position)
                    }
                }
            }
            /*
            * 评论
            * */
            R.id.iv_comment -> {
                // The typed text goes to the presenter with the post id and position. The
                // refreshed post comes back through comment().
                DialogUtils.getInstance().baseInput(this, "", object : DialogUtils.OnStringCall {
                    override fun onBack(s: String) {
                        presenter.commentDynamic(model!!.life_id, s, position)
                    }
                }).show()

            }
            R.id.iv_more -> {
                DialogUtils.getInstance().baseAction(this, "举报", object : DialogUtils.OnStringCall {
                    override fun onBack(s: String) {
                        // The string from the action dialog is not used; the report sends only the
                        // post id.
                        presenter.reportItem(model!!.life_id)
                    }
                }).show()
            }
            R.id.tv_delete -> {
                DialogUtils.getInstance().basePrompt(this, "你确定要删除这条动态吗?", "确定", object : DialogUtils.OnStringCall {
                    override fun onBack(s: String) {
                        // The post is removed only after the user confirms. On success, removeItem
                        // closes the screen.
                        presenter.removeItem(model!!.life_id)
                    }
                }).show()
            }
        }
    }

    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("state", 201)
        intent.putExtra("model_info", model as Serializable?)
        intent.putExtra("position", position)
        // The result must be set before super.onBackPressed() finishes the activity, or it would
        // not reach the caller.
        setResult(Activity.RESULT_OK, intent)
        super.onBackPressed()
    }

    override fun praise(type: Int, position: Int) {

        // is_praise is overwritten with the type that was sent, so the model matches the bar state
        // set below.
        model!!.is_praise = type

        if (type == 1) {
            model!!.praise_num++
        } else {
            // Only type 1 adds a praise; any other type removes one, but never below zero. For
            // example, praise_num 0 with type 0 stays 0.
            if (model!!.praise_num > 0) {
                model!!.praise_num--
            } else {
                model!!.praise_num = 0
            }
        }

        findViewById<LinearLayout>(R.id.bar_praise).isSelected = type != 0
        findViewById<TextView>(R.id.tv_praise).text = model!!.praise_num.toString()
    }

    override fun comment(response: DynamicBean, position: Int) {
        // The whole model is replaced by the server's post, and every view is redrawn, including
        // praise state and comments.
        model = response
        notifyDataSetChanged(response)
    }

    override fun reportItem() {
        ToastUtil.getInstance().showShortToast("举报成功!")
    }

    override fun removeItem() {
        ToastUtil.getInstance().showShortToast("删除成功!")
        val intent = Intent()
        // No model is returned here, only the index of the deleted post and state 502.
        intent.putExtra("state", 502)
        intent.putExtra("position", position)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun removeComment(position: Int) {
        // The index comes from the comment row tapped earlier. An index at or past the end removes
        // nothing. For example, size 3 and index 3 leaves all three comments.
        if (adapter!!.data.size > position)
            adapter!!.data.removeAt(position)
        // The model shares the adapter's list, so the result returned on back matches the comments
        // on screen.
        model!!.lifeComments = adapter!!.data
        if (adapter!!.data.size == 0) {
            findViewById<RecyclerView>(R.id.recycler_chat).visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.recycler_chat).visibility = View.VISIBLE
            adapter!!.notifyDataSetChanged()
        }

    }

    /**
     * The position parameter is the comment row index. It hides the field of the same name for the
     * whole method.
     */
    override fun onItemChildClick(quickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (quickAdapter) {
            is ChatAdapter -> when (view.id) {
                /*
                * 评论或删除
                * */
                R.id.tv_chat -> {
                    // The commenter's nickname is passed to the reply dialog and may be null.
                    val username = quickAdapter.data[position].user?.nickname
                    val user_id = UserConfig.getUserInfo().user_id
                    // A comment by the current user opens a delete prompt. Anyone else's comment
                    // opens a reply input instead.
                    if (quickAdapter.data[position].user?.user_id == user_id) {
                        DialogUtils.getInstance().basePrompt(this, "你确定要删除这条评论吗?", "确定", object : DialogUtils.OnStringCall {
                            override fun onBack(s: String) {
                                // The row index is captured when the row is tapped, and
                                // removeComment uses it once the server confirms.
                                presenter.removeComment(quickAdapter.data[position].life_comment_id, position)
                            }
                        }).show()
                        return
                    }
                    DialogUtils.getInstance().baseInput(this, username, object : DialogUtils.OnStringCall {
                        override fun onBack(s: String) {
                            // The third argument is read from the tapped view's tag. It must hold
                            // an Int, or the cast throws ClassCastException.
                            presenter.commentParent(quickAdapter.data[position].life_comment_id, s, view.tag as Int)
                        }
                    }).show()
                }
            }
        }
    }

}
