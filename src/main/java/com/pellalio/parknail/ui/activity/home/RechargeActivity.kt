/*
 * Hosts a tabbed screen for paying electricity, water and card charges. Each tab is a lazily
 * created RechargeFragment with its own RechargePresenter, and only one is visible at a time
 * inside the content_recharge container. The Activity receives each fragment's pay request through
 * OnPayListener. It either opens a bank web page for result, or passes the request to its own
 * presenter and then starts the WeChat or Alipay flow from the returned PayBean. Once payment
 * succeeds or a bank flow returns, every fragment that exists is told to refresh.
 */
package com.pellalio.parknail.ui.activity.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.pellalio.baselib.base.BaseFragment
import com.pellalio.baselib.bean.UserBean
import com.pellalio.baselib.common.UserConfig
import com.pellalio.baselib.util.ToastUtil
import com.pellalio.parknail.R
import com.pellalio.parknail.base.BaseActivity
import com.pellalio.parknail.http.HttpConstants
import com.pellalio.parknail.model.BankCard
import com.pellalio.parknail.model.BaseArrayDataBean
import com.pellalio.parknail.model.BaseDataBean
import com.pellalio.parknail.model.EquipListBean
import com.pellalio.parknail.model.PayBean
import com.pellalio.parknail.model.PayStateBean
import com.pellalio.parknail.model.Recharge
import com.pellalio.parknail.model.Room
import com.pellalio.parknail.presenter.RechargePresenter
import com.pellalio.parknail.ui.fragment.home.RechargeFragment
import com.pellalio.parknail.utils.AilPayHelperUtils
import com.pellalio.parknail.view.RechargeView
import com.pellalio.parknail.utils.ConstantIntent

class RechargeActivity : BaseActivity<RechargePresenter>(), RechargeView,
    RechargeFragment.OnPayListener {
    /**
     * The fragment currently shown, compared by reference in showCurrentFragment so that the same
     * fragment is never hidden and shown again.
     */
    private var base: BaseFragment? = null
    /**
     * The three tab fragments stay null until their tab is first opened, and are then reused for
     * the life of this Activity.
     */
    private var waterFragment: RechargeFragment? = null
    private var electricityFragment: RechargeFragment? = null
    private var cardFragment: RechargeFragment? = null
    /**
     * Selected tab: 1 electricity, 2 water, 3 card. It starts at -1 so the first showCurrent call
     * never returns early.
     */
    private var tab = -1

    override fun createPresenter(): RechargePresenter {
        return RechargePresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge)
        // Keeps an existing payHelper and builds one only when none is set.
        if (payHelper == null) {
            payHelper = AilPayHelperUtils.createInstance(this)
        }
        // Views and listeners must be wired before showCurrent, because it toggles the tab bars'
        // selected state. The intent's "state" extra overrides the default tab.
        initView()
        initListener()
        // User types 0 and 3 start on the card tab unless their dormitory belongs to the company they are in
        showCurrent(intent.getIntExtra("state", if ((UserConfig.getUserInfo().type == 0 || UserConfig.getUserInfo().type == 3) && (UserConfig.getUserInfo().dormitory?.dormitory_id == null || (UserConfig.getUserInfo().dormitory.company_id != UserConfig.getUserInfo().in_company?.company_id))) 3 else 2))
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "充值缴费"
        findViewById<TextView>(R.id.tv_next).text = "充值记录"
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.back_iv).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_next).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.bar_water).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.bar_electricity).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.bar_card).setOnClickListener(this)
        findViewById<Button>(R.id.btn_commit).setOnClickListener(this)
    }

    /**
     * The commit button goes to whichever tab fragment is active. With tab at -1 or any value
     * outside 1..3, the click is dropped.
     */
    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.back_iv -> {
                finish()
            }
            R.id.tv_next -> {
                startActivity(Intent(this, RechargeRecordActivity::class.java))
            }
            R.id.btn_commit -> {
                when (tab) {
                    1 -> electricityFragment
                    2 -> waterFragment
                    3 -> cardFragment
                    else -> null
                }?.onClick(view)
            }
            R.id.bar_card -> {
                showCurrent(3)
            }
            R.id.bar_electricity -> {
                showCurrent(1)
            }
            R.id.bar_water -> {
                showCurrent(2)
            }
        }
    }

    /**
     * 12223 is the request code used by the bank flow in onPay. The cost refresh passes type 2 for
     * electricity and 1 for water, the reverse of this Activity's tab numbers. The card tab
     * reloads its payment state instead.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 12223) {
            when (tab) {
                1 -> electricityFragment?.presenter?.showTypeRechargeCost(2, electricityFragment?.dormitory?.id)
                2 -> waterFragment?.presenter?.showTypeRechargeCost(1, waterFragment?.dormitory?.id)
                3 -> cardFragment?.presenter?.showPayState()
            }
        }
    }

    /**
     * An empty or null amount only shows a toast. With the BANK pay type, the URL is built from
     * BASE_TEST_URL in place of %s. For example, num "50", type 1, room id 7 and no card give
     * "...AppApi/pay_iper?auth=<token>&money=50&type=1&dorm_id=7". With a card, "&card_id=..." is
     * added, and a null room puts "null" as dorm_id.
     */
    override fun onPay(type: Int, payType: Int, num: String?, card: BankCard?, room: Room?) {
        if (num.isNullOrEmpty()) {
            ToastUtil.getInstance().showShortToast("请输入金额")
        } else {
            if (payType == RechargeFragment.OnPayListener.BANK) {
                startActivityForResult(
                    Intent(
                        this,
                        GuestLinkCreateActivity::class.java
                    ).putExtra(
                        "content",
                        String.format(
                            "%sAppApi/pay_iper?auth=" + UserConfig.getRequestToken() + "&money=" + num + "&type=" + type + "&dorm_id=" + room?.id + (if (card == null) "" else "&card_id=" + card.card_id),
                            HttpConstants.BASE_TEST_URL
                        )
                    ), 12223
                )
            } else {
                // Every non-bank pay type goes to this Activity's presenter; note that payType
                // comes before type in this call.
                presenter.pay(payType, type, num, room?.id)
            }
        }
    }

    /**
     * For each fragment already created, clears its payTimes counter and reloads its bank card
     * list with argument 0. Fragments not yet created are skipped.
     */
    override fun onRunningResult(requestCode: Int, resultCode: Int, data: Intent?) {
        waterFragment?.payTimes = 0
        waterFragment?.presenter?.showBankCardArray(0)
        electricityFragment?.payTimes = 0
        electricityFragment?.presenter?.showBankCardArray(0)
        cardFragment?.payTimes = 0
        cardFragment?.presenter?.showBankCardArray(0)
    }

    /**
     * These RechargeView results are handled by each fragment's own presenter, so the Activity's
     * versions do nothing.
     */
    @Deprecated("other view", ReplaceWith("Unit"))
    override fun showRechargeCost(response: BaseDataBean<Recharge>?) {
    }

    @Deprecated("other view", ReplaceWith("Unit"))
    override fun showPayState(response: PayStateBean?) {
    }

    @Deprecated("other view", ReplaceWith("Unit"))
    override fun showBankCardArray(response: BaseArrayDataBean<BankCard>?) {
    }

    /**
     * The helper is opened with the app id before the WeChat request is sent with the signed
     * fields from the PayBean.
     */
    override fun onPayWeChat(response: PayBean) {
        openPayHelper(response.appid)
        payWechat(
            response.appid,
            response.partnerid,
            response.prepayid,
            response.noncestr,
            response.timestamp,
            response.packageX,
            response.sign
        )
    }

    /**
     * Alipay gets only the data string from the PayBean.
     */
    override fun onAliWeChat(response: PayBean) {
        payHelper.payAlipay(response.data)
    }

    @Deprecated("other view", ReplaceWith("Unit"))
    override fun showEquipList(response: EquipListBean) {
    }

    /**
     * The stored user info is passed only to satisfy the signature, because updateInfo ignores its
     * argument.
     */
    override fun onPaySuccess() {
        super.onPaySuccess()
        updateInfo(UserConfig.getUserInfo())
        ToastUtil.getInstance().showShortToast("支付成功!")
    }

    /**
     * Tells every created tab fragment that payment succeeded; tabs never opened are not touched.
     */
    override fun updateInfo(response: UserBean) {
        waterFragment?.onSuccess()
        electricityFragment?.onSuccess()
        cardFragment?.onSuccess()
    }

    /**
     * Clears all three bars and then selects the one that matches. A type outside 1..3 leaves
     * every bar unselected and changes no fragment, yet is still stored as tab.
     */
    private fun showCurrent(type: Int) {
        if (tab == type) return
        findViewById<ConstraintLayout>(R.id.bar_water).isSelected = false
        findViewById<ConstraintLayout>(R.id.bar_electricity).isSelected = false
        findViewById<ConstraintLayout>(R.id.bar_card).isSelected = false
        when (type) {
            1 -> {
                findViewById<ConstraintLayout>(R.id.bar_electricity).isSelected = true
                showElectricityFragment()
            }
            2 -> {
                findViewById<ConstraintLayout>(R.id.bar_water).isSelected = true
                showWaterFragment()
            }
            3 -> {
                findViewById<ConstraintLayout>(R.id.bar_card).isSelected = true
                showCardFragment()
            }
        }
        tab = type
    }

    /**
     * Looks up the fragment by tag first, so one restored by the FragmentManager is reused instead
     * of added twice. A presenter is attached only if none is present. The arguments and listener
     * are set every time the field is null, including on a found fragment.
     */
    private fun showWaterFragment() {
        if (waterFragment == null) {
            waterFragment = supportFragmentManager.findFragmentByTag(RechargeFragment::class.java.simpleName + "_water") as? RechargeFragment ?: RechargeFragment()
            if (waterFragment!!.presenter == null) waterFragment!!.presenter =
                RechargePresenter(
                    waterFragment!!
                )
            var bundle = Bundle()
            bundle.putInt("state", ConstantIntent.STATE_WATER)
            waterFragment!!.arguments = bundle
            waterFragment!!.onPayListener = this
        }
        // The tag given here equals the lookup tag above, so a later lookup finds this fragment.
        showCurrentFragment(
            waterFragment!!,
            waterFragment!!.javaClass.simpleName + "_water"
        )
    }

    private fun showElectricityFragment() {
        if (electricityFragment == null) {
            electricityFragment = supportFragmentManager.findFragmentByTag(RechargeFragment::class.java.simpleName + "_electricity") as? RechargeFragment ?: RechargeFragment()
            if (electricityFragment!!.presenter == null) electricityFragment!!.presenter =
                RechargePresenter(
                    electricityFragment!!
                )
            var bundle = Bundle()
            bundle.putInt("state", ConstantIntent.STATE_ELECTRICITY)
            electricityFragment!!.arguments = bundle
            electricityFragment!!.onPayListener = this
        }
        showCurrentFragment(
            electricityFragment!!,
            electricityFragment!!.javaClass.simpleName + "_electricity"
        )
    }

    private fun showCardFragment() {
        if (cardFragment == null) {
            cardFragment = supportFragmentManager.findFragmentByTag(RechargeFragment::class.java.simpleName + "_card") as? RechargeFragment ?: RechargeFragment()
            if (cardFragment!!.presenter == null) cardFragment!!.presenter =
                RechargePresenter(cardFragment!!)
            var bundle = Bundle()
            bundle.putInt("state", ConstantIntent.STATE_CARD)
            cardFragment!!.arguments = bundle
            cardFragment!!.onPayListener = this
        }
        showCurrentFragment(
            cardFragment!!,
            cardFragment!!.javaClass.simpleName + "_card"
        )
    }

    /**
     * Shows one fragment in content_recharge and hides the previous one, adding it under the tag
     * on first use.
     */
    private fun showCurrentFragment(show: BaseFragment, tag: String) {
        if (base == show) return
        // Once a fragment is tracked, hiding the old one and showing or adding the new one happen
        // in a single transaction.
        if (base != null) {
            if (show.isAdded) {
                supportFragmentManager.beginTransaction()
                    .hide(base!!)
                    .show(show)
                    .commit()
            } else {
                supportFragmentManager.beginTransaction()
                    .add(R.id.content_recharge, show, tag)
                    .hide(base!!)
                    .show(show)
                    .commit()
            }
        } else {
            // The first call has nothing tracked, so it first hides any other fragment already in
            // the container, such as one restored by the FragmentManager, in a separate
            // transaction.
            supportFragmentManager.beginTransaction().apply { supportFragmentManager.fragments.filter { it !== show && it.id == R.id.content_recharge }.forEach { hide(it) } }.commit()
            if (show.isAdded) {
                supportFragmentManager.beginTransaction()
                    .show(show)
                    .commit()
            } else {
                supportFragmentManager.beginTransaction()
                    .add(R.id.content_recharge, show, tag)
                    .show(show)
                    .commit()
            }
        }
        // Updated only after the transactions are queued, so the next call hides this fragment.
        base = show
    }
}
