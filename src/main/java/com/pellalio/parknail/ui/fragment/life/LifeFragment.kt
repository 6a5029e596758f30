/*
 * Shows a paged list of posts backed by DynamicAdapter, with pull-to-refresh, load-more, liking,
 * commenting and deleting. LifePresenter does the requests and reports back through the LifeView
 * callbacks: showList, loadFailure, praise, comment, removeItem and removeComment. The shared
 * `page` field ties these together: every request sends it, and the callbacks read it to decide
 * between replacing the list and appending to it. Each child screen is started with the same
 * request code and reports back through a "state" extra in onActivityResult. Every view is looked
 * up through requireView, so callbacks must arrive while the fragment's view exists.
 */
package com.pellalio.parknail.ui.fragment.life

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalio.baselib.common.UserConfig
import com.pellalio.baselib.util.DateUtil
import com.pellalio.baselib.util.GlideUtil
import com.pellalio.baselib.view.GridViewScroll
import com.pellalio.parknail.R
import com.pellalio.parknail.adapter.ChatAdapter
import com.pellalio.parknail.adapter.DynamicAdapter
import com.pellalio.parknail.adapter.PhotoAdapter
import com.pellalio.parknail.base.BaseFragment
import com.pellalio.parknail.model.DynamicBean
import com.pellalio.parknail.model.DynamicListBean
import com.pellalio.parknail.model.UserSmallBean
import com.pellalio.parknail.presenter.LifePresenter
import com.pellalio.parknail.ui.activity.life.DynamicInfoActivity
import com.pellalio.parknail.ui.activity.life.IssueDynamicActivity
import com.pellalio.parknail.ui.activity.mine.PersonalDynamicActivity
import com.pellalio.parknail.utils.ConstantIntent
import com.pellalio.parknail.utils.DialogUtils
import com.pellalio.parknail.utils.DisplayUtil
import com.pellalio.parknail.utils.NoDoubleClickUtils
import com.pellalio.parknail.view.LifeView

import java.io.Serializable

class LifeFragment : BaseFragment<LifePresenter>(), LifeView, View.OnClickListener, OnItemClickListener,
    OnItemChildClickListener, OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener,
    ChatAdapter.OnItemSpannableClickListener {

    /**
     * Index of the page last requested, with a fixed page size of 10. Zero means a full reload
     * that replaces the list; onLoadMore raises it by one and loadFailure lowers it again when a
     * later page fails.
     */
    private var page: Int = 0
    /**
     * Created only in initView. Most methods dereference it with !!, so they rely on initFragment
     * having run first.
     */
    var adapter: DynamicAdapter? = null

    override fun createPresenter(): LifePresenter {
        return LifePresenter(this)
    }

    /**
     * initView must run before initListener, because the listeners attach to the adapter that
     * initView creates. The first page is then requested and the spinner is switched on, which
     * showList or loadFailure later switches off.
     */
    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        initView()
        initListener()
        page = 0
        presenter.showList(page, 10)
        if (!requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = true
        }
    }

    private fun initView() {
        DisplayUtil.getInstance().setStandard(requireView().findViewById<ConstraintLayout>(R.id.title_bar), 0, 0)
        requireView().findViewById<TextView>(R.id.tv_title).text = "园丁生活"
        //设置刷新的颜色
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).setColorSchemeResources(R.color.colorPromptBlue)
        // Marks the adapter with the current user's id. showList and onActivityResult re-read it,
        // so it follows whatever UserConfig holds at each of those points.
        adapter = DynamicAdapter()
        //设置标记
        val bean = UserConfig.getUserInfo()
        adapter!!.id = bean.user_id
        // The outer list always reports that it can scroll vertically, unlike the nested comment
        // lists built in comment and removeComment.
        requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager = object : LinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL, false
        ) {
            override fun canScrollVertically(): Boolean {
                return true
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = adapter
    }

    private fun initListener() {
        requireView().findViewById<TextView>(R.id.tv_issue).setOnClickListener(this)
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).setOnRefreshListener(this)
        adapter?.setOnItemClickListener(this)
        adapter?.setOnItemChildClickListener(this)
        // The adapter's load-more module calls onLoadMore when the footer is reached. showList and
        // loadFailure then drive the footer's complete, end and fail states.
        adapter?.loadMoreModule?.setOnLoadMoreListener(this)
        adapter?.onItemOtherClickListener = this
        adapter?.onSpannableListener = this
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // The two checks are independent and can both run. A logged-out user only has the spinner
        // stopped, but if UserConfig.isLifeRefresh() is true the list is still reloaded from page
        // 0 and the spinner is turned back on.
        super.onHiddenChanged(hidden)
        if (!hidden && adapter != null && !UserConfig.isLogined()) {
            if (requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
            }
        }
        if (!hidden && UserConfig.isLifeRefresh()) {     //刷新标志
            page = 0
            presenter.showList(page, 10)
            if (!requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = true
            }
        }
    }

    //当活动在前端显示的时候或者从后台切换到前台的时候,再次调用
    override fun onResume() {
        // Reloads only while the spinner is showing and a user is logged in. A spinner left on by
        // initFragment or onHiddenChanged therefore makes the resume request page 0 again.
        super.onResume()
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing && UserConfig.isLogined()) {
            page = 0
            presenter.showList(page, 10)
        }
    }

    //从发布动态页,需要进行数据刷新
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any RESULT_OK, whatever the request code, re-reads the user id onto the adapter before
        // the state handling below.
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (adapter != null) {
                val bean = UserConfig.getUserInfo()
                adapter!!.id = bean.user_id
            }
            // ACTIVITY_BASE_REQUEST is the request code used for every activity this fragment starts, so any of
            // them returning RESULT_OK lands here.
            if (requestCode == ConstantIntent.ACTIVITY_BASE_REQUEST) {
                // A missing "state" extra counts as 201. A null Intent gives a null state, which
                // matches none of the branches, so nothing else happens.
                val state = data?.getIntExtra("state", 201)
                // 202 means the whole list must be reloaded, so it goes back to page 0 with the
                // spinner on, as a pull-to-refresh would.
                if (state == 202) {
                    //刷新
                    page = 0
                    presenter.showList(page, 10)
                    if (!requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
                        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = true
                    }
                } else if (state == 201) {           //更新点赞和评论列表
                    // The position is the one onItemClick sent to the detail screen. -1 or an
                    // index past the end is ignored. Otherwise the returned bean replaces the
                    // item, and comment rebinds its row in place.
                    val position = data!!.getIntExtra("position", -1)
                    if (position != -1 && adapter!!.data.size > position) {
                        val bean = data.getSerializableExtra("model_info")
                        if (bean is DynamicBean) {
                            adapter!!.data[position] = bean
                            comment(bean, position)
                        }
                    }
                } else if (state == 502) {       //删除数据刷新
                    // The same bounds check guards removal. For example, position 4 in a 3-item
                    // list does nothing.
                    val position = data!!.getIntExtra("position", -1)
                    if (position != -1 && adapter!!.data.size > position) {
                        adapter!!.data.removeAt(position)
                        adapter!!.notifyItemRemoved(position)
                    }
                }
            }
        }
    }

    override fun onLoadMore() {
        // Page is advanced before the request; loadFailure steps it back if a later page fails.
        page++
        presenter.showList(page, 10)
    }

    /**
     * A user pull resets to page 0. The spinner is forced on in case this is called without a pull
     * gesture.
     */
    override fun onRefresh() {
        page = 0
        presenter.showList(page, 10)
        if (!requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = true
        }
    }

    /**
     * The spinner is switched off first on every successful result, whether it was a refresh or a
     * load-more.
     */
    override fun showList(response: DynamicListBean) {
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
        }
        val userInfo = UserConfig.getUserInfo()
        adapter!!.id = userInfo.user_id
        // `page` still holds the value the request was sent with, so page 0 replaces the data and
        // any other page is appended to it.
        if (page == 0) {              //刷新
            adapter!!.setNewInstance(response.data)
        } else {                     //加载更多
            adapter!!.addData(response.data)
        }

        // Exactly 10 items means more may follow, so the footer is reset for another load. Fewer
        // items or null data ends paging. For example, 7 items call loadMoreEnd(true).
        if (response.data != null && response.data.size == 10) {
            adapter?.loadMoreModule?.loadMoreComplete()
        } else {
            adapter?.loadMoreModule?.loadMoreEnd(true)
        }
        // Rebinds every row after the insert or replace above.
        adapter!!.notifyDataSetChanged()
    }

    override fun loadFailure() {
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
        }
        // Failures on later pages step page back and mark the load-more footer as failed.
        if (page == 0) {
            // A failed first load on an empty list leaves it empty with no footer change. If the
            // list already holds items, the footer shows the failure instead.
            if (adapter != null && adapter!!.data.size == 0) {           //数据填充页

            } else {
                adapter?.loadMoreModule?.loadMoreFail()
            }
        } else {
            // Rolls back the increment from onLoadMore so a retry asks for the same page. For
            // example, page 3 fails and drops back to 2, and the next load-more sends 3 again.
            page--
            adapter?.loadMoreModule?.loadMoreFail()
        }
    }

    /**
     * type 1 marks a like and adds one to the count. Any other type clears it and subtracts one,
     * but never below 0; a count of 0 stays 0.
     */
    override fun praise(type: Int, position: Int) {
        adapter!!.data[position].is_praise = type
        if (type == 1) {
            adapter!!.data[position].praise_num = adapter!!.data[position].praise_num + 1
        } else {
            if (adapter!!.data[position].praise_num > 0) {
                adapter!!.data[position].praise_num = adapter!!.data[position].praise_num - 1
            } else {
                adapter!!.data[position].praise_num = 0
            }
        }
        // Only the on-screen view is patched here, with no notify call. When getViewByPosition
        // finds no view, only the data changes, and the next bind of that row shows it.
        val view = adapter!!.getViewByPosition(position, R.id.ll_has_like)
        // The selected state is what onItemChildClick reads to choose between sending a like (1)
        // and an unlike (0).
        view?.isSelected = type != 0
        if (view != null) {
            val tvPraise = view.findViewById<TextView>(R.id.tv_like_number)
            tvPraise?.text = adapter!!.data[position].praise_num.toString()
        }
    }

    /**
     * Stores the new bean first so that any later bind sees it. If a bound holder exists at that
     * layout position, its views are rewritten directly. Otherwise notifyItemChanged leaves the
     * work to the adapter's own bind.
     */
    override fun comment(response: DynamicBean, position: Int) {
        adapter!!.data[position] = response
        if (requireView().findViewById<RecyclerView>(R.id.recycler).findViewHolderForLayoutPosition(position) is BaseViewHolder) {
            val holder = requireView().findViewById<RecyclerView>(R.id.recycler).findViewHolderForLayoutPosition(position)
            if (holder is BaseViewHolder) {
                //名称
                holder.setText(R.id.tv_user_name, response.user?.nickname)
                //时间
                holder.setText(R.id.tv_time, DateUtil.getInstance().stampTimeAgo(response.created_at))
                //内容
                holder.setText(R.id.tv_content, response.content)
                //点赞数
                holder.setText(R.id.tv_like_number, response.praise_num.toString())
                //删除的显示
                val showRemove = response.user != null && response.user.user_id == UserConfig.getUserInfo().user_id
                // The delete button shows only when the post's author id equals the logged-in
                // user's id. A post without a user never shows it.
                holder.setVisible(R.id.tv_delete, showRemove)
                holder.getView<LinearLayout>(R.id.ll_has_like).isSelected = response.is_praise != 0
                // A DynamicBean without a user falls back to the default avatar.
                if (response.user != null && "" != response.user!!.avatar) {
                    // Glide loads the avatar URL when one is present. An empty string or a missing
                    // user falls back to the bundled icon below.
                    GlideUtil.showImage(context, response.user!!.avatar, holder.getView<ImageView>(R.id.iv_photo))
                } else {
                    holder.getView<ImageView>(R.id.iv_photo).setImageResource(R.mipmap.icon_avatar)
                }
                //九宫格图片适配
                if (response.images == null || response.images.size == 0) {
                    // No images hides the grid. Otherwise a fresh PhotoAdapter with three columns
                    // is built on every call.
                    holder.setGone(R.id.grid_view_photo, true)
                } else {
                    holder.setVisible(R.id.grid_view_photo, true)
                    //设置图片数据
                    val photoAdapter = PhotoAdapter()
                    photoAdapter.setPhotoList(response.images)
                    //设置适配器
                    holder.getView<GridViewScroll>(R.id.grid_view_photo).setNeed(true)
                    holder.getView<GridViewScroll>(R.id.grid_view_photo).numColumns = 3
                    holder.getView<GridViewScroll>(R.id.grid_view_photo).adapter = photoAdapter
                }

                //聊天列表
                if (response.lifeComments == null || response.lifeComments.size == 0) {
                    holder.getView<RecyclerView>(R.id.rv_chat).visibility = View.GONE
                } else {
                    holder.getView<RecyclerView>(R.id.rv_chat).visibility = View.VISIBLE
                    // The nested comment list reports that it cannot scroll, so vertical drags are
                    // handled by the outer feed.
                    val linear = object : LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
                        override fun canScrollVertically(): Boolean {
                            return false
                        }
                    }
                    //聊天适配器
                    val chatAdapter = ChatAdapter(position)
                    chatAdapter.setNewInstance(response.lifeComments)
                    holder.getView<RecyclerView>(R.id.rv_chat).layoutManager = linear
                    holder.getView<RecyclerView>(R.id.rv_chat).adapter = chatAdapter
                    chatAdapter.notifyDataSetChanged()
                    // Routes clicks in the comment list to the ChatAdapter branch of
                    // onItemChildClick.
                    chatAdapter.setOnItemChildClickListener(this)
                }
            }
        } else {
            adapter!!.notifyItemChanged(position)
        }
    }

    override fun removeItem(position: Int) {
        // Ignores an index at or past the end, which can happen if the list was reloaded after the
        // delete request was sent.
        if (adapter!!.data.size > position) {
            adapter!!.data.removeAt(position)
            adapter!!.notifyItemRemoved(position)
        }
    }

    /**
     * Removes one comment from the post at `parent`, then refreshes only that post's comment list.
     * Both indices are checked against the current data, and if either is out of range the whole
     * list is refreshed at the bottom.
     */
    override fun removeComment(parent: Int, position: Int) {
        if (adapter!!.data.size > parent) {
            if (adapter!!.data[parent].lifeComments.size > position) {
                adapter!!.data[parent].lifeComments.removeAt(position)
                if (requireView().findViewById<RecyclerView>(R.id.recycler).findViewHolderForLayoutPosition(parent) is BaseViewHolder) {
                    val holder = requireView().findViewById<RecyclerView>(R.id.recycler).findViewHolderForLayoutPosition(parent)
                    if (holder is BaseViewHolder) {
                        //是否有评论数据
                        val lifeComments = adapter!!.data[parent].lifeComments
                        //聊天列表
                        val recycler = holder.getView<RecyclerView>(R.id.rv_chat)
                        if (lifeComments != null && lifeComments.size > 0) {
                            recycler.visibility = View.VISIBLE
                            // If the nested list has no layout manager or adapter yet (for
                            // example, when it was never bound with comments), both are created
                            // here just as comment builds them.
                            if (recycler.layoutManager == null || recycler.adapter == null) {
                                //聊天适配器
                                val chatAdapter = ChatAdapter(parent)
                                chatAdapter.setNewInstance(lifeComments)
                                val linear = object : LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
                                    override fun canScrollVertically(): Boolean {
                                        return false
                                    }
                                }
                                recycler.layoutManager = linear
                                recycler.adapter = chatAdapter
                                recycler?.let {
                                    chatAdapter.notifyDataSetChanged()
                                }
                            } else {
                                // Reuses an existing ChatAdapter by swapping in the shortened
                                // comment list. Any other adapter type is replaced with a new
                                // ChatAdapter for this parent.
                                if (recycler.adapter is ChatAdapter) {
                                    (recycler.adapter as ChatAdapter).setNewInstance(lifeComments)
                                } else {
                                    val adapter = ChatAdapter(parent)
                                    adapter.setNewInstance(lifeComments)
                                    recycler.adapter = adapter
                                }
                                recycler?.let {
                                    recycler.adapter?.notifyDataSetChanged()
                                }
                            }
                        } else {
                            // Removing the last comment hides the nested list entirely.
                            recycler.visibility = View.GONE
                        }
                        // Re-evaluates the post's delete button with the same author check that
                        // comment uses.
                        holder.setVisible(R.id.tv_delete, adapter!!.data[parent].user != null && adapter!!.data[parent].user.user_id == UserConfig.getUserInfo().user_id)
                    }
                } else {
                    // The row is not bound, so the adapter rebinds it from the already-updated
                    // data when it next appears.
                    adapter!!.notifyItemChanged(parent)
                }
                // The return skips the full refresh below, which only runs when an index was out
                // of range.
                return
            }
        }
        adapter!!.notifyDataSetChanged()
    }

    override fun onClick(view: View) {
        // Only the publish button is handled. A logged-out user's tap is ignored without any
        // message.
        super.onClick(view)
        if (view.id == R.id.tv_issue) {
            if (!UserConfig.isLogined()) {
                return
            }
            startActivityForResult(Intent(context, IssueDynamicActivity::class.java), ConstantIntent.ACTIVITY_BASE_REQUEST)
        }
    }

    /**
     * The bean and its index are passed under "model_info" and "position". These are the same keys
     * onActivityResult reads back for states 201 and 502.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter is DynamicAdapter) {
            val intent = Intent(context, DynamicInfoActivity::class.java)
            intent.putExtra("model_info", adapter.data[position] as Serializable)
            intent.putExtra("position", position)
            startActivityForResult(intent, ConstantIntent.ACTIVITY_BASE_REQUEST)
        }
    }

    //用户详情
    override fun onSpannableClick(view: View, user: UserSmallBean) {
        // Opens the user's page for a name tapped inside a comment's text. Its result goes through
        // the same onActivityResult path.
        val intent = Intent(context, PersonalDynamicActivity::class.java)
        intent.putExtra("model_info", user as Serializable)
        startActivityForResult(intent, ConstantIntent.ACTIVITY_BASE_REQUEST)
    }

    /**
     * Child clicks come from two adapters: the feed rows (DynamicAdapter) and the nested comment
     * lists (ChatAdapter, wired in comment). The adapter type decides which set of ids applies.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter is DynamicAdapter) {
            when (view.id) {
                R.id.ll_has_like -> {         //点赞
                    // isDoubleClick filters rapid repeat taps so that each tap sends at most one
                    // like or unlike request.
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        // A selected like view means the post is currently liked, so the tap sends
                        // 0 to remove the like. Otherwise it sends 1.
                        if (view.isSelected) {
                            presenter.fromPraise(adapter.data[position].life_id, 0, position)
                        } else {
                            presenter.fromPraise(adapter.data[position].life_id, 1, position)
                        }
                    }
                }
                R.id.ll_publish_comment -> {
                    // Opens an input dialog with an empty hint. Whatever text it returns is sent
                    // as a new comment on this post, with the row position for the callback.
                    DialogUtils.getInstance().baseInput(context, "", object : DialogUtils.OnStringCall {
                        override fun onBack(str: String) {
                            presenter.commentDynamic(adapter.data[position].life_id, str, position)
                        }
                    }).show()

                }
                R.id.iv_photo -> {
                    val intent = Intent(context, PersonalDynamicActivity::class.java)
                    // Tapping the avatar opens the author's page, passing the post's user under
                    // "model_info".
                    intent.putExtra("model_info", adapter.data[position].user as Serializable)
                    startActivityForResult(intent, ConstantIntent.ACTIVITY_BASE_REQUEST)
                }
                // Removal happens only after the prompt is confirmed. The presenter later calls
                // removeItem with the same position.
                R.id.tv_delete -> {     //删除
                    DialogUtils.getInstance().basePrompt(context, "你确定要删除这条动态吗?", "确定", object : DialogUtils.OnStringCall {
                        override fun onBack(str: String) {
                            presenter.removeItem(adapter.data[position].life_id, position)
                        }
                    }).show()
                }
            }
        }
        if (adapter is ChatAdapter) {
            when (view.id) {
                R.id.tv_chat -> {
                    // A tap on your own comment offers to delete it. A tap on anyone else's
                    // comment opens a reply box hinted with their nickname. Comments with no user
                    // are ignored.
                    val userName = adapter.data[position].user?.nickname
                    val userId = adapter.data[position].user?.user_id
                    //删除信息
                    if (userId != null && userId == UserConfig.getUserInfo().user_id) {
                        // view.tag is read as an Int and passed into the presenter's parent slot,
                        // together with the comment's own index. These are the two arguments
                        // removeComment later checks.
                        DialogUtils.getInstance().basePrompt(context, "你确定要删除这条评论吗?", "确定", object : DialogUtils.OnStringCall {
                            override fun onBack(str: String) {
                                presenter.removeComment(adapter.data[position].life_comment_id, view.tag as Int, position)
                            }
                        }).show()
                    } else if (userId != null) {        //评论消息
                        // The reply goes to the tapped comment's id, with the tag again passed as
                        // the parent index.
                        DialogUtils.getInstance().baseInput(context, userName, object : DialogUtils.OnStringCall {
                            override fun onBack(str: String) {
                                presenter.commentParent(adapter.data[position].life_comment_id, str, view.tag as Int)
                            }
                        }).show()
                    }
                }
            }
        }
    }

    /**
     * Supplies the layout that the base fragment inflates. Every view id looked up in this class
     * comes from it.
     */
    override fun layout_id(): Int {
        return R.layout.fragment_life
    }
}
