/*
 * Shows a paged list of authority entries for the MarkModel passed in the intent and lets the user
 * switch each entry's authority on or off. onCreate reads the model, builds the list and asks for
 * page 0. Each load-more asks for the next page of 10 through the shared page counter. Tapping an
 * entry's select control sends the opposite value to the server and changes the local item only
 * once that call succeeds.
 */
package com.pellalio.parknail.ui.activity.mine

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.pellalio.baselib.base.BaseActivity
import com.pellalio.baselib.base.BaseBean
import com.pellalio.parknail.R
import com.pellalio.parknail.adapter.AuthoritySettingAdapter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.Authority
import com.pellalio.parknail.model.AuthoritySettingBean
import com.pellalio.parknail.model.MarkModel
import com.pellalio.parknail.utils.dip2px

class AuthoritySettingActivity : BaseActivity(), OnItemChildClickListener, OnLoadMoreListener {

    var adapter: AuthoritySettingAdapter?=null

    /**
     * Set only in onCreate when the extra is a MarkModel; every request reads its code, so nothing
     * may run before that assignment.
     */
    private lateinit var authority: MarkModel
    /**
     * Zero-based page index shared by onLoadMore and the error handler, which steps it back after
     * a failed load.
     */
    private var page=0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_array)
        val model = intent.getSerializableExtra("model_info")
        // Without a MarkModel the activity finishes before initView or any request runs, so the
        // lateinit field is never read unset.
        if (model is MarkModel){
            authority = model
            initView()
            initListener()
            showAuthoritySetting(page)
        }else{
            finish()
        }
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_title)?.text = authority.name
        adapter = AuthoritySettingAdapter()
        findViewById<RecyclerView>(R.id.recycler)?.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler)?.adapter = adapter
        adapter?.addHeaderView(onCreateHeaderView())

    }

    private fun initListener() {
        findViewById<ImageView>(R.id.back_iv)?.setOnClickListener(this)
        adapter?.setOnItemChildClickListener(this)
        adapter?.loadMoreModule?.setOnLoadMoreListener(this)
    }

    override fun onClick(v: View?) {
        super.onClick(v)

        when(v?.id){
            R.id.back_iv->{
                finish()
            }
        }
    }

    override fun onLoadMore() {
        // The page counter is advanced before the request, so each load-more asks for the next
        // page of 10 starting from 0; a failed load steps it back.
        showAuthoritySetting(++page)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when(view.id){
            R.id.tv_select->{
                val model = adapter.data[position]
                if (model is Authority){
                    onAuthoritySetting(model)
                }
            }
        }
    }

    /**
     * The page parameter decides whether to replace or append: page 0 replaces the whole list, and
     * page 2 adds its rows after pages 0 and 1.
     */
    private fun showAuthoritySetting(page:Int){
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().otherHelper.showAuthoritySetting(authority.code, page,10),object : DataCallback<AuthoritySettingBean>(){
            override fun onSuccess(response: AuthoritySettingBean?) {
                if (page==0){
                    adapter?.setNewInstance(response?.data)
                }else{
                    response?.data?.let {
                        adapter?.addData(it)
                    }

                }
                // A short page ends paging. For example, 7 rows, an empty list or a null response
                // calls loadMoreEnd, while exactly 10 rows leaves load-more open for another page.
                if (response?.data.isNullOrEmpty() || response?.data?.size !=10){
                    adapter?.loadMoreModule?.loadMoreEnd()
                }else{
                    adapter?.loadMoreModule?.loadMoreComplete()
                }
                adapter?.notifyDataSetChanged()
            }

            // A failed load-more marks its row failed, and a retry asks for the same page again.
            override fun onErrors(msg: String?) {
                // This checks the parameter but decrements the field. A failed first page leaves
                // the list as it was and the counter at 0.
                if (page > 0) {
                    this@AuthoritySettingActivity.page--
                    adapter?.loadMoreModule?.loadMoreFail()
                }
            }
        })
    }

    /**
     * 创建HeaderView
     */
    private fun onCreateHeaderView(): View {
        val header = View(this)

        val params = header.layoutParams

        // A View that was just constructed has no layout params yet, so the else branch is the
        // usual path; both branches make a full-width spacer 10 dp high.
        if (params!=null){
            params.width = LinearLayout.LayoutParams.MATCH_PARENT
            params.height = dip2px(10)
            header.layoutParams = params
        }else{
            header.layoutParams=ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,dip2px(10))
        }

        return header
    }

    private fun onAuthoritySetting(model:Authority){

        // Sends the inverse of the current value: 1 sends 0, and any other value sends 1. This
        // callback gets the activity, unlike the list request.
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().otherHelper.onSettingAuthority(authority.code, model.mobile_phone,if (model.authority==1) 0 else 1),object : DataCallback<BaseBean>(this){
            override fun onSuccess(response: BaseBean?) {
                // Flips the still-unchanged value the same way, so the local item ends up with the
                // value that was sent, and only after the server accepts it.
                model.authority = if (model.authority==1) 0 else 1
                adapter?.notifyDataSetChanged()
            }
        })
    }


    override fun statusBarTextDark(): Boolean =true
}
