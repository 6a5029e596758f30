/*
 * Handles the bank-card requests: paging the bound cards, unbinding a card, and creating or
 * editing one. Each call goes through RxJavaHelper to otherHelper. Each success reaches the view
 * through a null-safe call, so a missing view skips the callback. Only onCreateBankCard reports
 * failure back to the view.
 */
package com.pellalio.parknail.presenter

import com.pellalio.baselib.base.BaseBean
import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.BankCard
import com.pellalio.parknail.model.BaseArrayDataBean
import com.pellalio.parknail.view.BankView

/**
 * 银行卡P层
 */
class BankPresenter(view: BankView) : BasePresenter<BankView>(view) {

    /**
     * 获取银行卡接口
     */
    fun showBankCardArray(page: Int) {
        // Cards are fetched 10 per page, and page is passed unchanged.
        RxJavaHelper.getInstance()
            .toSubscribe(RetrofitHelper.getInstance().otherHelper.showBankList(page, 10),
                object : DataCallback<BaseArrayDataBean<BankCard>?>() {
                    override fun onSuccess(response: BaseArrayDataBean<BankCard>?) {
                        // The response may be null and is forwarded as it is, so the view has to
                        // cope with null.
                        view?.showBankCardArray(response)
                    }
                })
    }

    /**
     * position is not part of the request. It is handed back to view.unBind so the view knows
     * which row was unbound.
     */
    fun unBindBankCard(id: String?, position: Int) {
        // A null or empty id sends nothing and gives no feedback.
        if (id != null && id.length > 0) {
            RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().otherHelper
                .unBindCard(id),
                object : DataCallback<BaseBean?>(view?.viewContext) {
                    override fun onSuccess(response: BaseBean?) {
                        view?.unBind(position)
                    }
                })
        }
    }

    /**
     * 新增或编辑银行卡关联信息
     *
     * @param name    姓名
     * @param card_No 银行卡号
     * @param bank_id 银行id
     * @param phone   手机号
     */
    fun onCreateBankCard(name: String?, card_No: String?, bank_id: String?, phone: String?) {
        // All four fields are sent unchecked, including null values.
        RxJavaHelper.getInstance()
            .toSubscribe(RetrofitHelper.getInstance().otherHelper
                .onCreateBankCard(name, card_No, bank_id, phone),
                object : DataCallback<BaseBean?>(view?.viewContext) {
                    override fun onSuccess(response: BaseBean?) {
                        view?.onCreateBankResult(true)
                    }

                    // super.onErrors runs first so DataCallback's own error handling still
                    // happens, then the view gets false. Success gives it true.
                    override fun onErrors(e: String?) {
                        super.onErrors(e)
                        view?.onCreateBankResult(false)
                    }
                })
    }
}
