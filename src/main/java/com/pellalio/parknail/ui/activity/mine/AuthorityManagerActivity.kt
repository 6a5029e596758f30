/*
 * Shows a list loaded from otherHelper.showAuthority in a RecyclerView backed by a MarkAdapter. On
 * each successful load, the adapter's header is replaced by a new 10 dp spacer and its data is
 * swapped for the response. Tapping a row whose item is a MarkModel opens AuthoritySettingActivity
 * with that model in the "model_info" extra. The back arrow finishes the screen.
 */
package com.pellalio.parknail.ui.activity.mine

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.pellalio.baselib.base.BaseActivity
import com.pellalio.parknail.R
import com.pellalio.parknail.adapter.MarkAdapter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.BaseArrayDataBean
import com.pellalio.parknail.model.MarkModel
import com.pellalio.parknail.utils.dip2px
import java.io.Serializable

class AuthorityManagerActivity : BaseActivity(), OnItemClickListener {

    /**
     * Created in initView before the request starts; the load callback and the listener setup
     * reach it through safe calls.
     */
    private var adapter: MarkAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_array)

        initView()

        initListener()

        showAuthorityArray()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_title)?.text = "权限分配"

        adapter = MarkAdapter()
        findViewById<RecyclerView>(R.id.recycler)?.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler)?.adapter = adapter
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.back_iv)?.setOnClickListener(this)
        adapter?.setOnItemClickListener(this)
    }

    override fun onClick(view: View?) {
        super.onClick(view)

        when (view?.id) {
            R.id.back_iv -> finish()
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Both is-checks let through only taps from a MarkAdapter on MarkModel items; anything
        // else is ignored.
        when (adapter) {
            is MarkAdapter -> {
                val item: Any = adapter.data[position]

                when (item) {
                    is MarkModel -> {
                        // The model travels as a Serializable extra under "model_info" for the
                        // next screen to read.
                        startActivity(Intent(this, AuthoritySettingActivity::class.java)
                                .putExtra("model_info", item as Serializable))
                    }
                }
            }
        }
    }

    private fun showAuthorityArray() {
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().otherHelper.showAuthority(),
                object : DataCallback<BaseArrayDataBean<MarkModel>>() {
                    override fun onSuccess(response: BaseArrayDataBean<MarkModel>?) {
                        // Removing before adding keeps exactly one spacer header, even if this
                        // callback runs more than once.
                        adapter?.removeAllHeaderView()
                        adapter?.addHeaderView(onCreateHeaderView())
                        // Clears, then refills, so the list matches the latest response; a null
                        // response or null data leaves it empty.
                        adapter?.data?.clear()
                        response?.data?.let { adapter?.data?.addAll(it) }
                        adapter?.notifyDataSetChanged()
                    }
                })
    }

    /**
     * A newly built View has no layout params, so the else branch runs and gives a blank spacer
     * that is full width and 10 dp tall.
     */
    private fun onCreateHeaderView(): View {
        val view = View(this)
        val layoutParams = view.layoutParams
        if (layoutParams != null) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = dip2px(10)
            view.layoutParams = layoutParams
        } else {
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(10))
        }
        return view
    }

    override fun statusBarTextDark(): Boolean {
        return true
    }
}
