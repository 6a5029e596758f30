/*
 * Lists the user's guest appointment links one page at a time, and lets the user create a new link
 * and share it. onCreate requests page 0, and each load-more event requests the next page through
 * the presenter. onGuestResponse replaces the list for page 0 and appends for later pages, and
 * decides whether more pages may exist. The create button asks the presenter for a new link.
 * onLoadCreateGuestLinkUrl then shows a share dialog that copies the link and opens QQ, WeChat or
 * the messaging app so the user can paste it.
 */
package com.pellalio.parknail.ui.activity.home

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.pellalio.baselib.util.ToastUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.adapter.GuestAdapter
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.model.BaseArrayDataBean
import com.pellalio.parknail.model.Guest
import com.pellalio.parknail.presenter.GuestManagerPresenter
import com.pellalio.parknail.utils.DialogUtils
import com.pellalio.parknail.utils.isApplicationInstalled
import com.pellalio.parknail.view.GuestManagerView

/**
 * 访客预约
 */
class GuestLinkManagerActivity : BaseActivity<GuestManagerPresenter>(), GuestManagerView,
    OnItemClickListener, OnLoadMoreListener {
    private var adapter: GuestAdapter? = null
    /**
     * Zero-based page index; it is raised before each load-more request and is never reset in this
     * screen, so it also tells onGuestResponse whether to replace or append.
     */
    private var page = 0

    override fun createPresenter(): GuestManagerPresenter {
        return GuestManagerPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guest_link)
        initView()
        initListener()
        getPresenter()?.onGuestList(page)
    }


    private fun initView() {
        findViewById<TextView>(R.id.tv_title)?.setText("访客预约")
        adapter = GuestAdapter()
        findViewById<RecyclerView>(R.id.recycler)?.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler)?.adapter = adapter
    }

    private fun initListener() {
        findViewById<View>(R.id.back_iv)?.setOnClickListener(this)
        findViewById<View>(R.id.btn_create)?.setOnClickListener(this)

        adapter?.setOnItemClickListener(this)
        adapter?.loadMoreModule?.setOnLoadMoreListener(this)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.back_iv-> finish()
            R.id.btn_create-> {
                getPresenter()?.onCreateGuestLink()
            }
        }
    }

    override fun onLoadMore() {
        // The pre-increment makes the first load-more ask for page 1, after page 0 from onCreate.
        getPresenter()?.onGuestList(++page)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        //预留

    }

    /**
     * Request code 233 is the SMS permission request. The only reaction is a toast when SEND_SMS
     * is still not granted; nothing follows a grant.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 233: 短信授权请求码
        if (requestCode == 233) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.getInstance().showShortToast("取消打开短信授权")
            }
        }

    }

    /**
     *  访客预约列表
     */
    override fun onGuestResponse(response: BaseArrayDataBean<Guest>?) {
        // A null response or null data leaves the current list as it is.
        response?.data?.let {
            if (page == 0){
                adapter?.setNewInstance(it)
            }else {
                adapter?.addData(it)
            }
        }

        // A page is taken to hold 10 items. Exactly 10 results keep load-more enabled; 7 results,
        // or a null response, mark the end of the list.
        if(response?.data?.size == 10){
            adapter?.loadMoreModule?.loadMoreComplete()
        }else {
            adapter?.loadMoreModule?.loadMoreEnd()
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * 创建访客预约链接
     */
    override fun onLoadCreateGuestLinkUrl(url: String?) {
        DialogUtils
            .getInstance()
            .showLinkBaseShare(this) {
                // The link is copied before checking which button was pressed, so it is on the
                // clipboard for whichever app opens, and also for any other click in the dialog.
                copy(url)
                when (it?.id) {
                    R.id.btn_qq -> {
                        // Package names come from string resources. The launch intent opens the
                        // app's main screen without the link, so the user pastes it from the
                        // clipboard.
                        if (isApplicationInstalled(getString(R.string.packages_qq))) {
                            val i = packageManager.getLaunchIntentForPackage(getString(R.string.packages_qq))
                            startActivity(i)
                        } else ToastUtil.getInstance().showShortToast("您还未安装QQ")
                    }
                    R.id.btn_wechar -> {
                        if (isApplicationInstalled(getString(R.string.packages_wechar))){
                            val i = packageManager.getLaunchIntentForPackage(getString(R.string.packages_wechar))
                            startActivity(i)
                        } else ToastUtil.getInstance().showShortToast("您还未安装微信")

                    }
                    R.id.btn_sms -> {
                        // Only the fixed package com.android.mms is checked; devices without it
                        // get a generic error toast.
                        if (isApplicationInstalled("com.android.mms")){
                            val i = packageManager.getLaunchIntentForPackage("com.android.mms")
                            startActivity(i)
                        } else ToastUtil.getInstance().showShortToast("未知错误")
                    }
                }
            }
            .show()
    }
}
