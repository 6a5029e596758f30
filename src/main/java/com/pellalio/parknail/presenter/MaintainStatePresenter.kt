/*
 * Reads and changes a repair application's status for the given type and reports it to
 * MaintainStateView. showStart and apply both receive a StateBean. Its numeric data is mapped onto
 * a ConstantIntent state, and view.state is then called with the type, that state and the remark.
 * applyReport submits the form fields and only signals view.apply on success. The mapping is
 * written out in two places, so a new server code must be added to both when blocks.
 */
package com.pellalio.parknail.presenter

import com.pellalio.baselib.base.BaseBean
import com.pellalio.parknail.base.BasePresenter
import com.pellalio.parknail.http.DataCallback
import com.pellalio.parknail.http.RetrofitHelper
import com.pellalio.parknail.http.RxJavaHelper
import com.pellalio.parknail.model.StateBean
import com.pellalio.parknail.view.MaintainStateView
import com.pellalio.parknail.utils.ConstantIntent

// 维修申请状态功能presenter层
class MaintainStatePresenter constructor(view: MaintainStateView) : BasePresenter<MaintainStateView>(view) {

    // 业务-查询申请状态
    fun showStart(type: Int) {
        RxJavaHelper.getInstance()
                .toSubscribe(RetrofitHelper.getInstance().apiHelper.showState(type), object : DataCallback<StateBean>() {
                    override fun onSuccess(response: StateBean) {
                        // 接口状态转换为页面状态码
                        var state = ConstantIntent.STATE_INITIAL;
                        // Codes 1 to 4 each pick one constant. Any other value, such as 0 or 5,
                        // matches no branch and leaves STATE_INITIAL. For example, data 3 gives
                        // STATE_FAILURE.
                        when (response.data) {
                            1 -> {
                                state = ConstantIntent.STATE_UNDER;
                            }
                            2 -> {
                                state = ConstantIntent.STATE_SUCCESS;
                            }
                            3 -> {
                                state = ConstantIntent.STATE_FAILURE;
                            }
                            4 -> {
                                state = ConstantIntent.STATE_COMMIT;
                            }
                        }
                        view.state(type, state, response.remark);
                    }

                })
    }

    // 业务-提交申请
    fun apply(type: Int) {
        RxJavaHelper.getInstance()
                .toSubscribe(RetrofitHelper.getInstance().apiHelper.applyMaintain(type), object : DataCallback<StateBean>() {
                    override fun onSuccess(response: StateBean) {
                        // 接口状态转换为页面状态码
                        var state = ConstantIntent.STATE_INITIAL;
                        // This is the same mapping as showStart, applied to the apply response.
                        // Data 4 yields STATE_COMMIT, and the view is updated from this response
                        // without a separate showStart call.
                        when (response.data) {
                            1 -> {
                                state = ConstantIntent.STATE_UNDER;
                            }
                            2 -> {
                                state = ConstantIntent.STATE_SUCCESS;
                            }
                            3 -> {
                                state = ConstantIntent.STATE_FAILURE;
                            }
                            4 -> {
                                state = ConstantIntent.STATE_COMMIT;
                            }
                        }
                        view.state(type, state, response.remark);
                    }
                })
    }

    // 业务-提交申请信息
    fun applyReport(type: Int, content: String, username: String, phone: String) {
        // The view only gets apply(), with no state value, so this call by itself does not change
        // the state the view shows.
        RxJavaHelper.getInstance()
                .toSubscribe(RetrofitHelper.getInstance().apiHelper.ApplyReport(type, content, username, phone),
                        object : DataCallback<BaseBean>(view.viewContext) {
                            override fun onSuccess(response: BaseBean) {
                                view.apply()
                            }
                        })
    }
}
