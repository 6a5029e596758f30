/*
 * Lists a user's DynamicBean entries under one PersonalDynamicBean per calendar day, ten items per
 * request, with a header built from the user's avatar. onCreate reads the user and builds the
 * header, list and listeners, then requests page 0. showList groups each page by day, then either
 * replaces the adapter contents or appends to them. A tapped item opens DynamicInfoActivity for a
 * result, and onActivityResult applies that result to the list through the saved parent index. The
 * page counter is shared by onLoadMore, loadFailure and showList, and the action list decides what
 * the back button reports to the caller.
 */
package com.pellalio.parknail.ui.activity.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.view.View
import android.view.ViewTreeObserver

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.pellalio.baselib.common.UserConfig
import com.pellalio.baselib.util.GlideUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.adapter.PersonalAdapter
import com.pellalio.parknail.adapter.PersonalSmallAdapter
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.model.DateBean
import com.pellalio.parknail.model.DynamicBean
import com.pellalio.parknail.model.DynamicListBean
import com.pellalio.parknail.model.PersonalDynamicBean
import com.pellalio.parknail.model.UserSmallBean
import com.pellalio.parknail.presenter.MineDynamicPresenter
import com.pellalio.parknail.ui.activity.life.DynamicInfoActivity
import com.pellalio.parknail.utils.ConstantIntent
import com.pellalio.parknail.utils.DialogUtils
import com.pellalio.parknail.utils.DisplayUtil
import com.pellalio.parknail.view.MineDynamicView
import com.google.android.material.appbar.AppBarLayout
import kotlinx.android.synthetic.main.activity_mine_dynamic.*

import java.io.Serializable
import java.util.ArrayList
import java.util.Comparator

class PersonalDynamicActivity : BaseActivity<MineDynamicPresenter>(), MineDynamicView,
    View.OnClickListener,
    OnItemClickListener,
    OnLoadMoreListener {
    /**
     * The profile being shown; initData replaces or fills it before initView or any request reads
     * user_id.
     */
    private var user = UserSmallBean()
    /**
     * Set to the activity itself when the object is created; used for avatar loading, the
     * BitmapDrawable resources and RenderScript.
     */
    private var context: Context = this
    /**
     * Zero-based page index. A value of 0 makes the next showList replace the adapter data instead
     * of appending to it.
     */
    private var page = 0
    /**
     * Limits the placeholder sizing in onGlobalLayout to the first layout pass.
     */
    private var isFirst = false
    private var adapter: PersonalAdapter? = null
    /**
     * Result codes handled by onActivityResult, in the order they arrive. It stays null until the
     * first one, and every branch that creates it also adds to it.
     */
    private var action: MutableList<Int>? = null
    /**
     * Collects each DynamicBean returned with state 201.
     */
    private var update: MutableList<DynamicBean>? = null
    /**
     * Adapter position of the day group whose item was opened last. It is -1 until onItemClick
     * copies PersonalSmallAdapter.parent, and the 502 branch indexes adapter data with it.
     */
    private var parent = -1

    override fun createPresenter(): MineDynamicPresenter {
        return MineDynamicPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mine_dynamic)
        // initData must run first because initView and the request below read user; initListener
        // comes after initView because it hooks into the adapter created there.
        initData()
        initView()
        initListener()
        page = 0
        // The page size of 10 must match the size == 10 check in showList that decides whether
        // more pages exist.
        presenter.showDynamicList(page, 10, user.user_id)
    }

    private fun initData() {
        // Only a UserSmallBean under "model_info" is used. A missing extra or one of another type
        // makes the default bean copy avatar, user_id and nickname from UserConfig.
        if (intent.getSerializableExtra("model_info") != null &&
            intent.getSerializableExtra("model_info") is UserSmallBean
        ) {
            user = intent.getSerializableExtra("model_info") as UserSmallBean
        } else {
            user.avatar = UserConfig.getUserInfo().avatar
            user.user_id = UserConfig.getUserInfo().user_id
            user.nickname = UserConfig.getUserInfo().nickname
        }
    }

    private fun initView() {
        DisplayUtil.getInstance().setStandard(iv_back, 0, 0)
        // Equal ids mean the user is viewing their own profile, so the more button that leads to
        // the report dialog is hidden.
        iv_more.visibility = if (user.user_id == UserConfig.getUserInfo().user_id) View.INVISIBLE else View.VISIBLE
        tv_username.text = user.nickname
        tv_title_username.text = user.nickname
        adapter = PersonalAdapter()
        recycler.isNestedScrollingEnabled = false
        // Both canScroll methods return false and nested scrolling is off, so the RecyclerView
        // never scrolls by itself.
        recycler.layoutManager = object : LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            override fun canScrollHorizontally(): Boolean {
                return false
            }

            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        recycler.adapter = adapter
        GlideUtil.showAvatar(context, user.avatar, iv_photo)
        // A second load of the same avatar as a Bitmap, with no view target. The listener feeds it
        // to blurBitmap for iv_home_top, and returning false leaves normal Glide handling in
        // place.
        Glide.with(this).asBitmap().load(user.avatar).listener(object : RequestListener<Bitmap?> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap?>?, isFirstResource: Boolean): Boolean { return false }

            override fun onResourceReady(
                resource: Bitmap?,
                model: Any?,
                target: Target<Bitmap?>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                if (resource != null) {
                    iv_home_top.setImageDrawable(
                        BitmapDrawable(
                            context.resources, blurBitmap(
                                context,
                                resource
                            )
                        )
                    )
                }
                return false
            }

            private fun blurBitmap(context: Context, bit: Bitmap): Bitmap {
                // The output keeps the source width and takes a height of width * 29 / 75 with
                // integer division; for example, a 750 px wide avatar gives a 750 x 290 bitmap.
                val bitmap = Bitmap.createBitmap(
                    bit.width,
                    bit.width * 29 / 75,
                    Bitmap.Config.ARGB_8888
                )
                val renderScript = RenderScript.create(context)
                val blurScript = ScriptIntrinsicBlur.create(
                    renderScript,
                    Element.U8_4(
                        renderScript
                    )
                )
                val allocationIn = Allocation.createFromBitmap(renderScript, bit)
                val allocationOut = Allocation.createFromBitmap(renderScript, bitmap)
                // ScriptIntrinsicBlur accepts radii greater than 0 and up to 25, so 10 is within
                // range.
                blurScript.setRadius(10f)
                blurScript.setInput(allocationIn)
                blurScript.forEach(allocationOut)
                allocationOut.copyTo(bitmap)
                // The RenderScript context is created and destroyed on each call, after the result
                // has been copied into bitmap.
                renderScript.destroy()
                return bitmap
            }
        }).submit()
    }

    private fun initListener() {
        bar_top_layout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, i: Int) {
                // The offset is zero or negative while collapsing, so its absolute value is
                // compared. With a scroll range of 400, the icons switch to selected and the title
                // appears from |i| >= 340, which is 85%.
                if (Math.abs(i)
                        .toDouble() >= appBarLayout.totalScrollRange * 0.85
                ) {
                    iv_back.isSelected = true
                    iv_more.isSelected = true
                    tv_title_username.visibility = View.VISIBLE
                } else {
                    iv_back.isSelected = false
                    iv_more.isSelected = false
                    tv_title_username.visibility = View.INVISIBLE
                }
            }
        })
        bar_home_title.viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Global layout fires on every layout pass and the listener is never removed.
                    // The flag copies the title bar height to hint_perch only once.
                    if (!isFirst) {
                        val lp = hint_perch.layoutParams
                        lp.height = bar_home_title.layoutParams.height
                        hint_perch.layoutParams = lp
                        hint_perch.requestLayout()
                        isFirst = true
                    }
                }
            })
        iv_back.setOnClickListener(this)
        iv_more.setOnClickListener(this)
        // Item taps arrive through the small-item listener, and onItemClick acts only when the
        // source is a PersonalSmallAdapter.
        adapter?.onItemSmallClickListener = this
        adapter?.loadMoreModule?.setOnLoadMoreListener(this)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.iv_back -> {
                // 判空
                if ((action == null) or (action?.size != 0)) {
                    val intent = Intent()
                    intent.putExtra("state", 201)
                    setResult(Activity.RESULT_OK, intent)
                }
                finish()
            }

            R.id.iv_more -> {
                // The dialog's returned string is ignored; any callback reports the displayed
                // user's id.
                DialogUtils.getInstance().baseAction(
                    this,
                    "举报",
                    object : DialogUtils.OnStringCall {
                        override fun onBack(s: String?) {
                            presenter.report(user.user_id)
                        }
                    })
                    .show()
            }
        }
    }

    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // ACTIVITY_BASE_REQUEST matches the request code used in onItemClick. Result codes: 202 (also the default
        // when no state was sent) reloads from page 0, 502 removes the opened item locally, and
        // 201 keeps the returned DynamicBean in update. Each handled result is recorded in action.
        if (resultCode == Activity.RESULT_OK && requestCode == ConstantIntent.ACTIVITY_BASE_REQUEST) {
            // state stays null only when no Intent came back. A missing "state" extra becomes 202,
            // which triggers a reload.
            var state: Int? = null
            if (data != null) {
                state = data.getIntExtra("state", 202)
            }
            // When state is null, both outer tests are true and state == 201 is false, so nothing
            // is recorded. Only setLiftRefresh still runs.
            if ((state == null) or (state != 202)) {
                if ((state == null) or (state != 502)) {
                    if (state == 201) {
                        val model =
                            data!!.getSerializableExtra("model_info")
                        if (model != null && model is DynamicBean) {
                            if (update == null) {
                                update = ArrayList()
                            }
                            update?.add(model)
                        }
                        if (action == null) {
                            action = ArrayList()
                        }
                        action?.add(201)
                    }
                } else {
                    // This is the item's index inside the day group at parent, as sent by
                    // onItemClick.
                    val position = data!!.getIntExtra("position", -1)
                    if ((position != -1) &&
                        (adapter?.data?.get(parent) as PersonalDynamicBean).data.size > position
                    ) {
                        (adapter?.data?.get(parent) as PersonalDynamicBean).data.removeAt(position)
                        // Removing the last item of a day drops the whole day row; otherwise only
                        // that row is redrawn.
                        if (((adapter?.data?.get(parent) as PersonalDynamicBean).data != null)
                            and ((adapter?.data?.get(parent) as PersonalDynamicBean).data.size == 0)
                        ) {
                            adapter?.data?.removeAt(parent)
                            adapter?.notifyItemRemoved(parent)
                        } else {
                            adapter?.notifyItemChanged(parent)
                        }
                    }
                    if (action == null) {
                        action = ArrayList()
                    }
                    action?.add(502)
                }
            } else {
                page = 0
                presenter.showDynamicList(page, 10, user.user_id)
                if (action == null) {
                    action = ArrayList()
                }
                action?.add(202)
            }
            // This runs for every RESULT_OK with this request code, including when data is null.
            UserConfig.setLiftRefresh(true)
        }
    }

    override fun onLoadMore() {
        // page goes up before the request. A failed load steps it back in loadFailure, so the next
        // onLoadMore asks for the same page again.
        presenter.showDynamicList(++page, 10, user.user_id)
    }

    override fun showList(response: DynamicListBean) {
        tv_count.text = String.format("共%s条", response.total_count)

        // Sorts newest first. For created_at values 100 and 200 the comparator returns 200 - 100 >
        // 0, so the item at 200 comes first.
        response.data.sortWith(Comparator { dynamicBean, t1 -> (t1.created_at - dynamicBean.created_at).toInt() })
        // A full page of 10 suggests more data may exist. Any shorter page, including an empty
        // one, ends load-more with true.
        if ((response.data != null) && response.data.size == 10) {
            adapter?.loadMoreModule?.loadMoreComplete()
        } else {
            adapter?.loadMoreModule?.loadMoreEnd(true)
        }
        // 数据处理
        val list: MutableList<PersonalDynamicBean> = ArrayList()
        // The first pass adds a day group only when the date differs from the last group. After
        // sorting, the dates D1, D1, D2 give the groups [D1, D2].
        var size = if (response.data != null) response.data.size else 0
        for (i in 0 until size) {
            if (i == 0) {
                val bean = PersonalDynamicBean()
                val year = response.data[0].year
                val month = response.data[0].month
                val day = response.data[0].day
                val date = DateBean(year, month, day)
                bean.date = date
                list.add(bean)
            } else {
                val bean: PersonalDynamicBean = list.get(list.size - 1)
                if (bean.date.year == response.data[i].year &&
                    bean.date.month == response.data[i].month &&
                    bean.date.day == response.data[i].day
                ) {
                    continue
                }
                val bean2 = PersonalDynamicBean()
                val year = response.data[i].year
                val month = response.data[i].month
                val day = response.data[i].day
                val date = DateBean(year, month, day)
                bean2.date = date
                list.add(bean2)
            }
        }
        if (list.size != 0) {
            for (bean in list) {
                // The second pass moves matching items out of response.data. Lowering size and i
                // after each removal keeps the index on the element that shifted down. For data
                // [a(D1), b(D1), c(D2)], a and b both go to D1 at i = 0, then c goes to D2, and
                // response.data ends empty.
                var i = 0
                while (i < size) {
                    val item: DynamicBean = response.data[i]
                    if (item.year == bean.date.year &&
                        item.month == bean.date.month &&
                        item.day == bean.date.day
                    ) {
                        bean.data.add(item)
                        response.data.remove(item)
                        size--
                        i--
                    }
                    i++
                }
            }
        }
        if (page == 0) {
            adapter?.setNewInstance(list)
        } else {
            // 年月日都相同
            if ((adapter?.data != null)
                && !adapter?.data!!.isEmpty()
                && (list.size != 0)
            ) {
                // When the new page's first day equals the last day already shown, its items join
                // that existing group and the duplicate group is dropped, so one day never gets
                // two headers across a page boundary.
                val date0 = adapter!!.data[adapter!!.data.size - 1].date
                val date1: DateBean = list[0].date
                if ((date0.year == date1.year) and
                    (date0.month == date1.month) and
                    (date0.day == date1.day)
                ) {
                    adapter!!.data[adapter!!.data.size - 1].data.addAll(list[0].data)
                    list.removeAt(0)
                }
            }
            adapter?.addData(list)
        }
        // This full refresh runs after both setNewInstance and addData.
        adapter?.notifyDataSetChanged()
    }

    override fun loadFailure() {
        // This undoes the increment from onLoadMore, so page points at the last loaded page again;
        // page 0 is never lowered.
        if (page > 0) {
            page--
        }
        adapter?.loadMoreModule?.loadMoreFail()
    }

    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        if (adapter is PersonalSmallAdapter) {
            // Saved so that the 502 result can find the day group. The position extra is the index
            // inside that group's small adapter, not in the outer list.
            parent = adapter.parent
            startActivityForResult(
                Intent(this, DynamicInfoActivity::class.java)
                    .putExtra(
                        "model_info",
                    adapter.data[position] as Serializable?
                    )
                    .putExtra("position", position),
                ConstantIntent.ACTIVITY_BASE_REQUEST
            )
        }
    }

}
