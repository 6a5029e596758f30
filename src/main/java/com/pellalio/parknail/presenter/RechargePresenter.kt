/*
 * Drives a recharge screen. It fetches the pay state, starts a payment, pages through equipment,
 * loads bank cards and requests the recharge cost. Each request goes through
 * RxJavaHelper.toSubscribe with a DataCallback that forwards the response to a RechargeView
 * method. The only state kept here is page, the next equipment page index, which showEquip
 * advances before each request and steps back on error. showTypeRechargeCost picks its request
 * from the user type stored in UserConfig, and pay picks the view callback from the pay type.
 */
package com.pellalio.parknail.presenter

import com.pellalio.baselib.bean.UserBean
import com.pellalio.baselib.common.UserConfig
import com.pellalio.baselib.util.ToastUtil
import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.BankCard
import com.pellalio.parknail.model.BaseArrayDataBean
import com.pellalio.parknail.model.BaseDataBean
import com.pellalio.parknail.model.EquipListBean
import com.pellalio.parknail.model.PayBean
import com.pellalio.parknail.model.PayStateBean
import com.pellalio.parknail.model.Recharge
import com.pellalio.parknail.view.RechargeView
import com.pellalio.parknail.ui.fragment.home.RechargeFragment

class RechargePresenter(view: RechargeView) : BasePresenter<RechargeView>(view) {
    /**
     * Holds the next page index for showEquip. It starts at 0 and rises by one for each request
     * that does not fail.
     */
    var page = 0

    /**
     * The optional body receives the status, or null when the response is null, before the view
     * receives the full response.
     */
    fun showPayState(body: ((Int?) -> Unit)? = null) {
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().otherHelper.showPayState(UserConfig.getUserInfo().username),
                object : DataCallback<PayStateBean>(view.viewContext) {
                    override fun onSuccess(response: PayStateBean?) {
                        body?.invoke(response?.status)
                        view.showPayState(response)
                    }
                })
    }

    fun pay(pay_type: Int, type: Int, amount: String?, dorm_id: String?) {
        // A null or empty amount shows a toast and sends nothing; otherwise the text is converted
        // with toFloat.
        if (amount == null || amount.isEmpty()) {
            ToastUtil.getInstance().showShortToast("请输入金额");
        } else {
            RxJavaHelper.getInstance().toSubscribe(
                    RetrofitHelper.getInstance().otherHelper.pay(pay_type, type, amount.toFloat(), dorm_id),
                    object : DataCallback<PayBean>() {
                        override fun onSuccess(response: PayBean) {
                            // The WECHAT pay type goes to onPayWeChat; any other pay type goes to
                            // onAliWeChat.
                            if (pay_type == RechargeFragment.OnPayListener.WECHAT) {
                                view.onPayWeChat(response)

                            } else {
                                view.onAliWeChat(response)
                            }

                        }
                    })
        }
    }

    fun showEquip(type: Int) {
        // Type 3 returns without a request and leaves page unchanged.
        if (type == 3) return
        // page++ sends the current index and then advances it: for example, starting from 0, the
        // request asks for page 0 with 10 items, and page becomes 1.
        RxJavaHelper.getInstance()
                .toSubscribe(
                        RetrofitHelper.getInstance().apiHelper.showEquipList(page++, 10, type),
                        object : DataCallback<EquipListBean>(if (page == 0) view.viewContext else null) {
                            override fun onSuccess(response: EquipListBean) {
                                view.showEquipList(response)
                            }

                            // On error, page is stepped back, so the next call asks for the same
                            // index again.
                            override fun onErrors(e: String?) {
                                super.onErrors(e)
                                page--
                            }
                        })
    }

    private fun showRechargeInfo() {
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().otherHelper.showUserInfo(),
                object : DataCallback<UserBean>(view.viewContext) {
                    override fun onSuccess(response: UserBean) {
                        UserConfig.updateUserInfo(response)
                        view.updateInfo(response)
                    }
                })
    }

    /**
     * The page parameter shadows the page field and does not change it; each request asks for 10
     * cards.
     */
    fun showBankCardArray(page: Int) {
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().otherHelper.showBankList(page, 10),
                object : DataCallback<BaseArrayDataBean<BankCard>>() {
                    override fun onSuccess(response: BaseArrayDataBean<BankCard>?) {
                        view?.showBankCardArray(response)
                    }
                })
    }

    fun showTypeRechargeCost(type: Int, id: String?) {
        // User types 1 and 2 request the cost with a null id and ignore the id argument. Other
        // types need a non-empty id; without one, a toast is shown and no request is made.
        when (UserConfig.getUserInfo().type) {
            1, 2 -> {
                RxJavaHelper.getInstance().toSubscribe(
                        RetrofitHelper.getInstance().otherHelper.showRechargeCost(type, null),
                        object : DataCallback<BaseDataBean<Recharge>>(view?.viewContext) {
                            override fun onSuccess(response: BaseDataBean<Recharge>?) {
                                view?.showRechargeCost(response)
                            }
                        })
            }
            else -> {
                if (id != null && id.isNotEmpty()) {
                    RxJavaHelper.getInstance().toSubscribe(
                            RetrofitHelper.getInstance().otherHelper.showRechargeCost(type, id),
                            object : DataCallback<BaseDataBean<Recharge>>(view?.viewContext) {
                                override fun onSuccess(response: BaseDataBean<Recharge>?) {
                                    view?.showRechargeCost(response)
                                }
                            })
                } else {
                    ToastUtil.getInstance().showShortToast("请先选择宿舍")
                }
            }
        }
    }
}
