/*
 * Runs a recharge screen for electricity (type 1), water (type 2) or a plain balance (type 3), and
 * lets the user pick a payment method and enter an amount. initFragment reads the "state" argument
 * into type, builds the device list and the payment list, attaches the amount filter and click
 * listeners, then requests the first page of bank cards and preselects ALI. Presenter callbacks
 * fill the views. Paying is handed to OnPayListener. The methods share state through type,
 * payType, dormitory, payTimes and the payment adapter's select index, which all of them read or
 * reset.
 */
package com.pellalio.parknail.ui.fragment.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.pellalio.baselib.bean.UserBean
import com.pellalio.baselib.common.UserConfig
import com.pellalio.parknail.R
import com.pellalio.parknail.adapter.EquipAdapter
import com.pellalio.parknail.adapter.EquipAdapter_v2
import com.pellalio.parknail.adapter.PaymentAdapter
import com.pellalio.parknail.base.BaseFragment
import com.pellalio.parknail.model.BankCard
import com.pellalio.parknail.model.BaseArrayDataBean
import com.pellalio.parknail.model.BaseDataBean
import com.pellalio.parknail.model.EquipListBean
import com.pellalio.parknail.model.PayBean
import com.pellalio.parknail.model.PayStateBean
import com.pellalio.parknail.model.Recharge
import com.pellalio.parknail.model.Room
import com.pellalio.parknail.presenter.RechargePresenter
import com.pellalio.parknail.ui.activity.mine.BankCartCreateActivity
import com.pellalio.parknail.utils.RoomDialog
import com.pellalio.parknail.view.RechargeView
import com.pellalio.parknail.utils.ConstantIntent
import kotlinx.android.synthetic.main.fragment_recharge.*
import java.util.Locale

/**
 * desc  ：充值
 */

class RechargeFragment : BaseFragment<RechargePresenter>(), RechargeView, OnLoadMoreListener, OnItemClickListener {

    /**
     * Set to an EquipAdapter_v2 in initView. showEquipList fills it only when it is an
     * EquipAdapter, and showRechargeCost fills it only when it is an EquipAdapter_v2.
     */
    private var adapter: BaseQuickAdapter<*, *>? = null
    /**
     * Set by the host. If it is null, pay clicks and successful activity results are dropped.
     */
    var onPayListener: OnPayListener? = null
    /**
     * Stays -1 when there are no arguments, so none of the type branches in initView,
     * showRechargeCost or updateInfo run.
     */
    var type = -1
    private var onPaymentAdapter: PaymentAdapter? = null
    /**
     * Page index for bank cards. Page 0 replaces the list and later pages append. Load-more
     * increments it before each request.
     */
    var payTimes = 0

    /**
     * These bounds are used only by the amount TextWatcher. The maximum applies only when type is
     * 3.
     */
    private val amountMin = 0.01
    private val amountMax = 500.00F
    private val amountMinStr = "0.01"
    private val amountMaxStr = "500.00"

    /**
     * Holds OnPayListener.WECHAT, ALI or BANK. showSelected and onItemClick set it, and onClick
     * passes it to onPay.
     */
    var payType = -1
    /**
     * Chosen room. initView seeds it from the user profile, and the room dialog replaces it.
     */
    var dormitory: Room? = null
    var amount: String? = null

    override fun createPresenter(): RechargePresenter {
        return RechargePresenter(this)
    }

    override fun initFragment(view: View, savedInstanceState: Bundle?) {

        // initView must come before initListener, because the listeners attach to
        // onPaymentAdapter, which initView creates.
        initView()
        initListener()
        presenter?.showBankCardArray(0)
        // Resets the card selection to -1 and makes ALI the default method.
        showSelected(OnPayListener.ALI)
    }

    private fun initView() {

        if (arguments != null) {
            // A missing "state" key falls back to ConstantIntent.STATE_WATER.
            type = arguments!!.getInt("state", ConstantIntent.STATE_WATER)
        }

        when (type) {

            1 -> {
                //电
                tv_hint_value.text = "可用电量 (度)"
                tv_hint_life_fee.text = "已用电量 (度)"
                bar_dormitory?.visibility = View.VISIBLE
                tv_life_fee.text = if (UserConfig.userInfo?.ele_user_num != null) UserConfig.userInfo?.ele_user_num.toString() else "0"
                recycler.visibility = View.VISIBLE
                tv_remark.visibility = View.VISIBLE
                // On the first pass dormitory is still null, because it is seeded further down, so
                // the user's own dormitory_id is sent instead.
                presenter?.showTypeRechargeCost(type, if (dormitory?.id != null) dormitory!!.id else UserConfig.userInfo?.dormitory?.dormitory_id?.toString())
            }

            2 -> {
                //水
                tv_hint_value.text = "可用水量 (T)"
                tv_hint_life_fee.text = "已用水量 (T)"
                bar_dormitory?.visibility = View.VISIBLE
                tv_life_fee.text = if (UserConfig.userInfo?.water_use_num != null) UserConfig.userInfo?.water_use_num.toString() else "0"
                recycler.visibility = View.VISIBLE
                tv_remark.visibility = View.VISIBLE
                presenter?.showTypeRechargeCost(type, if (dormitory?.id != null) dormitory!!.id else UserConfig.userInfo?.dormitory?.dormitory_id?.toString())
            }

            3 -> {
                bar_value.visibility = View.GONE
                recycler.visibility = View.GONE
                tv_remark.visibility = View.GONE
                bar_dormitory?.visibility = View.GONE
                // Balance recharge has no device or room data, so only the pay state is fetched.
                presenter.showPayState()
            }
        }


        //宿舍
        if (UserConfig.userInfo?.type == 1 || UserConfig.userInfo?.type == 2) {
            // For user types 1 and 2 this hides the room bar, overriding the VISIBLE set in the
            // type 1 and 2 branches above.
            bar_dormitory?.visibility = View.GONE
        } else {
            //宿舍
            val dormitoryBO = UserConfig.userInfo?.dormitory
            // Seeding only when dormitory is null keeps a room that was already chosen.
            if (dormitoryBO != null && dormitory == null) {
                dormitory = Room(dormitoryBO.dormitory_id.toString(), dormitoryBO.num)
            }
        }
        tv_dormitory?.text = if (dormitory?.name != null) dormitory?.name else UserConfig.userInfo?.dormitory?.num

        adapter = EquipAdapter_v2(type)
        // Vertical scrolling is turned off for this list. The payment list below does the same.
        recycler.layoutManager = object : LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        recycler.adapter = adapter


        onPaymentAdapter = PaymentAdapter()
        recycler_payment?.layoutManager = object : LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        // A change duration of 0 makes item redraws instant when the selection or data changes.
        recycler_payment?.itemAnimator?.setChangeDuration(0)

        recycler_payment?.adapter = onPaymentAdapter
        // The footer's clicks go to onClick.
        onPaymentAdapter?.addFooterView(onCreateFootView())

    }

    /**
     * 监听
     */
    private fun initListener() {
        edt_value.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Editing s inside this callback calls it again with the new text. That is why
            // branches that rewrite s store amount and return. The nested call has already run the
            // remaining checks on the rewritten text.
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    // Text that begins with "." is cleared. For example, ".5" becomes empty.
                    if (s.toString().toLowerCase(Locale.CHINA).startsWith(".")) {
                        s.clear()
                    }
                    var index = -1
                    for (i in 0 until s.length) {
                        if (s[i] == '.') {
                            index = i
                            break
                        }
                    }
                    // Keeps at most two decimals. For "12.345": index is 2, 6 − 2 = 4 > 3, so the
                    // text becomes "12.34".
                    if (index != -1 && s.length - index > 3) {
                        val S = s.toString()
                        s.clear()
                        s.append(S.substring(0, index + 3))
                        this@RechargeFragment.amount = s.toString()
                        return
                    }

                    // Caps the amount only for balance recharge. For example, "600" becomes
                    // "500.00".
                    if (type == 3 && s.isNotEmpty()) {
                        var num = 0F
                        try {
                            num = s.toString().toFloat()
                        } catch (e: NumberFormatException) {
                            s.clear()
                            s.append("0.00")
                        }
                        if (num > amountMax) {
                            s.clear()
                            s.append(amountMaxStr)
                            this@RechargeFragment.amount = s.toString()
                            return
                        }
                    }

                    //判断金额
                    if (s.isNotEmpty() && amountMinStr != s.toString()) {
                        var num = 0F
                        try {
                            num = s.toString().toFloat()
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }
                        // Only values strictly between 0 and 0.01 are raised to "0.01". "0" and
                        // "0.00" are left unchanged.
                        if (num > 0 && num < amountMin) {
                            s.clear()
                            s.append(amountMinStr)
                        }
                    }

                }
                // amount holds the final filtered text, or null if s was null.
                this@RechargeFragment.amount = s?.toString()

            }
        })

        // The fragment itself handles these clicks in onClick, as it does for the footer view.
        bar_zfb.setOnClickListener(this)
        bar_wechat.setOnClickListener(this)

        bar_dormitory?.setOnClickListener(this)

        onPaymentAdapter?.setOnItemClickListener(this)
        // ++payTimes runs first, so the requests ask for pages 1, 2, … after the initial page 0.
        onPaymentAdapter?.loadMoreModule?.setOnLoadMoreListener {
            presenter?.showBankCardArray(++payTimes)
        }
    }


    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.bar_zfb -> //支付宝
                showSelected(OnPayListener.ALI)

            R.id.bar_wechat -> //微信
                showSelected(OnPayListener.WECHAT)

            // Opens card creation with request code 233. onActivityResult then forwards its
            // result.
            R.id.bar_parent -> startActivityForResult(Intent(this.context, BankCartCreateActivity::class.java), 233)

            // A card is passed only when payType is BANK and select indexes an existing row. For
            // example, select −1, or select 3 with 3 cards, gives null.
            R.id.tv_pay, R.id.btn_commit // the activity hands its pay button over
            -> onPayListener?.onPay(type, payType, edt_value.text.toString(), if (onPaymentAdapter != null && payType == OnPayListener.BANK) {
                if (onPaymentAdapter!!.select < 0 || onPaymentAdapter!!.data.size <= onPaymentAdapter!!.select)
                    null
                else
                    onPaymentAdapter!!.data[onPaymentAdapter!!.select]
            } else null, dormitory)

            // The dialog callback replaces dormitory, refetches the cost for the new room's id,
            // and shows school, building and room names separated by spaces.
            R.id.bar_dormitory -> context?.let {
                RoomDialog(it).setBody { school, build, dormitory ->
                    this@RechargeFragment.dormitory = dormitory
                    presenter?.showTypeRechargeCost(type, dormitory?.id)
                    tv_dormitory?.text = "${school?.name} ${build?.name} ${dormitory?.name}"
                }.show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results reach the listener. Cancelled ones are dropped.
        if (resultCode == Activity.RESULT_OK)
            onPayListener?.onRunningResult(requestCode, resultCode, data)
    }

    /**
     * 显示选中
     */
    private fun showSelected(type: Int) {

        // Both bars are cleared first. The BANK value then leaves neither bar selected.
        bar_zfb.isSelected = false
        bar_wechat.isSelected = false
        when (type) {
            OnPayListener.WECHAT -> //微信
                bar_wechat.isSelected = true

            OnPayListener.ALI -> //支付宝
                bar_zfb.isSelected = true
        }
        // Clearing the card selection stops a card and a wallet method from being chosen together.
        onPaymentAdapter?.select = -1
        payType = type
    }

    override fun onLoadMore() {
        // Fetches the next device page for the current type.
        presenter?.showEquip(type)
    }

    /**
     * Presenter page 0 replaces the list and any other page appends. Exactly 10 items keeps
     * load-more open; fewer, or null, ends it.
     */
    override fun showEquipList(response: EquipListBean) {

        if (adapter is EquipAdapter) {
            val adapter = adapter as EquipAdapter?

            if (presenter != null && presenter!!.page == 0) {
                adapter!!.setNewInstance(response.data)

            } else
                adapter!!.addData(response.data!!)


            if (response.data != null && response.data!!.size == 10)
                this.adapter?.loadMoreModule?.loadMoreComplete()
            else
                this.adapter?.loadMoreModule?.loadMoreEnd(true)

        }

        adapter?.notifyDataSetChanged()
    }

    /**
     * Acts only for type 3. Status 1 shows balan and useBalan, each falling back to "0.0". Any
     * other status, or a null response, shows zeros.
     */
    override fun showPayState(response: PayStateBean?) {

        if (type == 3) {
            if (response != null) {
                if (response.status == 1) {
                    tv_residue.text = if (response.model?.balan != null) {
                        response.model?.balan ?: "0.0"
                    } else {
                        "0.0"
                    }
                    tv_life_fee.text = if (response.model?.useBalan != null) {
                        response.model?.useBalan ?: "0.0"
                    } else {
                        "0.0"
                    }

                } else {
                    tv_residue.text = "0.0"
                    tv_life_fee.text = "0.0"
                }
            } else {
                tv_residue.text = "0.0"
                tv_life_fee.text = "0.0"
            }
        }
    }

    /**
     * On the first page, a select outside the current rows (including −1) falls back to ALI. For
     * example, with 2 cards and select 1 the choice is kept; with select −1 payType becomes ALI.
     */
    override fun showBankCardArray(response: BaseArrayDataBean<BankCard>?) {

        if (payTimes == 0) {
            if (!(0 until (onPaymentAdapter?.data?.size ?: 0)).contains(onPaymentAdapter?.select)) {
                showSelected(OnPayListener.ALI)
            }
            // A null response leaves the list empty on page 0. On later pages a null response
            // appends nothing.
            onPaymentAdapter?.setNewInstance(response?.data)
        } else {
            response?.data?.let {
                onPaymentAdapter?.addData(it)
            }
        }
        // Same 10-per-page rule as the device list: exactly 10 keeps load-more open, otherwise it
        // ends.
        if (response?.data != null && response.data!!.size == 10)
            onPaymentAdapter?.loadMoreModule?.loadMoreComplete()
        else
            onPaymentAdapter?.loadMoreModule?.loadMoreEnd(true)

        onPaymentAdapter?.notifyDataSetChanged()
    }

    /**
     * Shows the remaining money and loads the device rows. Then it writes usable and used amounts
     * for types 1 and 2, and switches type 3 over to the pay state.
     */
    override fun showRechargeCost(response: BaseDataBean<Recharge>?) {
        tv_residue?.text = response?.data?.odd_money
        if (adapter is EquipAdapter_v2)
            (adapter as EquipAdapter_v2).setNewInstance(response?.data?.device)

        when (type) {

            1 -> {
                //电
                tv_hint_value?.text = "可用电量(度)"
                recycler?.visibility = View.VISIBLE
                //剩余电量
                tv_value?.text = response?.data?.can_use
                tv_life_fee?.text = response?.data?.has_use
            }

            2 -> {
                //水
                tv_hint_value?.text = "可用水量(T)"
                recycler.visibility = View.VISIBLE
                tv_value?.text = response?.data?.can_use
                tv_life_fee?.text = response?.data?.has_use
            }
            3 -> {
                bar_value.visibility = View.GONE
                recycler.visibility = View.GONE
                presenter.showPayState()
            }
        }
    }

    /**
     * Reads UserConfig.userInfo rather than response. Values are written only for user types other
     * than 0 and 3.
     */
    override fun updateInfo(response: UserBean) {
        when (type) {

            1 -> {
                //电
                tv_hint_value.text = "可用电量(度)"
                recycler.visibility = View.VISIBLE
                //剩余电量
                if (UserConfig.userInfo.type != 0 && UserConfig.userInfo.type != 3) {
                    tv_value.text = UserConfig.userInfo.electric_use
                    tv_residue.text = UserConfig.userInfo.balance
                }
            }

            2 -> {
                //水
                tv_hint_value.text = "可用水量(T)"
                recycler.visibility = View.VISIBLE
                if (UserConfig.userInfo.type != 0 && UserConfig.userInfo.type != 3) {
                    tv_value.text = UserConfig.userInfo.water_use
                    tv_residue.text = UserConfig.userInfo.balance
                }
            }

            3 -> {
                bar_value.visibility = View.GONE
                recycler.visibility = View.GONE
                presenter.showPayState()
            }
        }
    }

    /**
     * Refreshes the labels from the stored user info, then refetches the cost using the same
     * room-id fallback as initView, or the pay state for type 3.
     */
    fun onSuccess() {
        updateInfo(UserConfig.userInfo)
        when (type) {

            1, 2 ->
                presenter?.showTypeRechargeCost(type, if (dormitory?.id != null) dormitory!!.id else UserConfig.userInfo?.dormitory?.dormitory_id?.toString())
            3 ->
                presenter.showPayState()
        }
    }

    /**
     * Intentionally empty: RechargeView requires it, and this fragment does nothing here.
     */
    @Deprecated("other view", ReplaceWith("Unit"))
    override fun onAliWeChat(response: PayBean) {
    }

    @Deprecated("other view", ReplaceWith("Unit"))
    override fun onPayWeChat(response: PayBean) {
    }

    /**
     * Picking a card clears both wallet bars, switches to BANK and records the row. onClick later
     * reads that row.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter is PaymentAdapter) {
            bar_zfb?.isSelected = false
            bar_wechat?.isSelected = false
            payType = OnPayListener.BANK
            adapter.select = position
        }
    }

    /**
     * Reuses the payment row layout as an add-card entry. Its click is routed to onClick through
     * this fragment.
     */
    private fun onCreateFootView(): View {
        val view = layoutInflater.inflate(R.layout.item_payment, recycler_payment, false)
        view.findViewById<ImageView>(R.id.iv_icon)?.setImageResource(R.mipmap.icon_payment_add)
        view.findViewById<TextView>(R.id.tv_name)?.text = "新增银行卡支付"
        view.findViewById<ImageView>(R.id.iv_next)?.setImageResource(R.mipmap.icon_next)
        view.setOnClickListener(this@RechargeFragment)
        return view
    }

    /**
     * Layout inflated by BaseFragment for this screen.
     */
    override fun layout_id(): Int {
        return R.layout.fragment_recharge
    }

    /**
     * 充值
     */
    interface OnPayListener {
        /**
         * num is the raw amount text. card is non-null only for a valid BANK selection. room is
         * the current dormitory, which may be null.
         */
        fun onPay(type: Int, payType: Int, num: String?, card: BankCard?, room: Room?)

        /**
         * Receives only RESULT_OK results, including request code 233 from card creation.
         */
        fun onRunningResult(requestCode: Int, resultCode: Int, data: Intent?)

        /**
         * Values stored in payType. showSelected highlights a bar only for WECHAT or ALI.
         */
        companion object {
            const val WECHAT = 1 //微信
            const val ALI = 2 //支付宝
            const val BANK = 3 //银行
        }
    }


}
